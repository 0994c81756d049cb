/*
 * Marks a class with the project's rights notice. The notice is kept in the class file.
 */
package punchy;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface AllRightsReserved {
    String value();
}
