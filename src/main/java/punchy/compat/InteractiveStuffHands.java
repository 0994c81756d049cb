/*
 * The Interactive Stuff mod's side of drawing a held item: begin and end wrap each first-person
 * item draw. With the compat setting on, the scope holds the hand being drawn, for that mod's
 * hooks; nothing in this mod reads it.
 */
package punchy.compat;

import net.minecraft.class_1306;
import net.minecraft.class_1799;
import net.minecraft.class_746;

public final class InteractiveStuffHands {
    private record Scope(class_746 player, class_1306 arm, class_1799 stack) {
    }

    private static final ThreadLocal<Scope> SCOPE = new ThreadLocal<>();

    private InteractiveStuffHands() {
    }

    public static void begin(class_746 player, class_1306 arm, class_1799 stack) {
        if (InteractiveStuffCompat.scripted(stack)) {
            SCOPE.set(new Scope(player, arm, stack));
        }
    }

    public static void end() {
        SCOPE.remove();
    }
}
