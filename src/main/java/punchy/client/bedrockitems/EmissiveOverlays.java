/*
 * Builds and caches extra render types that draw an emissive texture over an item. The class
 * extends the render-type base only so it can read the base's protected render phases; it is never
 * instantiated. The static factory is found once, at class load, by scanning for a static method
 * with a fixed seven-parameter signature, and every overlay is then made by invoking it
 * reflectively.
 */
package punchy.client.bedrockitems;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1921;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_2960;
import net.minecraft.class_4668;

/**
 * Cached overlay render types for emissive textures, built through the render type's
 * static factory found by reflection. One type is kept per texture and blur flag.
 */
final class EmissiveOverlays extends class_1921 {
    /**
     * Null when no matching factory exists; overlay() then always returns null.
     */
    private static final Method CREATE = factory();
    private static final Map<Key, class_1921> TYPES = new HashMap<>();

    // Never instantiated: subclassing only grants access to the protected render phases.
    private EmissiveOverlays() {
        super("punchy_emissive_unused", class_290.field_1580, class_293.class_5596.field_27382,
                256, false, false, () -> {}, () -> {});
    }

    static class_1921 overlay(class_2960 texture, boolean blur) {
        if (CREATE == null || texture == null) return null;
        Key key = new Key(texture, blur);
        // containsKey rather than a null check, so a failed creation is cached as null and is not
        // retried for that texture and blur flag.
        if (TYPES.containsKey(key)) return TYPES.get(key);
        class_1921 type = create(texture, blur);
        TYPES.put(key, type);
        return type;
    }

    private static class_1921 create(class_2960 texture, boolean blur) {
        try {
            // The state uses the texture with the given blur flag, together with fixed phases
            // taken from the protected base fields.
            class_1921.class_4688 state = class_1921.class_4688.method_23598()
                    .method_34578(field_29414)
                    .method_34577(new class_4668.class_4683(texture, blur, false))
                    .method_23615(field_21370)
                    .method_23616(field_21350)
                    .method_23603(field_21345)
                    .method_23607(field_22241)
                    .method_23617(false);
            // The name differs by blur flag so the two variants stay distinct; the 1536 and the
            // two true flags are passed straight through to the factory.
            Object type = CREATE.invoke(null,
                    blur ? "punchy_emissive_blur_overlay" : "punchy_emissive_overlay",
                    class_290.field_1580, class_293.class_5596.field_27382, 1536, true, true,
                    state);
            return type instanceof class_1921 overlay ? overlay : null;
        } catch (ReflectiveOperationException | RuntimeException | LinkageError ignored) {
            return null;
        }
    }

    private static Method factory() {
        try {
            // The first declared method that matches is used and made accessible; a missing match
            // or a lookup error leaves CREATE null.
            for (Method method : class_1921.class.getDeclaredMethods()) {
                Class<?>[] params = method.getParameterTypes();
                if (Modifier.isStatic(method.getModifiers())
                        && class_1921.class.isAssignableFrom(method.getReturnType())
                        && params.length == 7
                        && params[0] == String.class
                        && params[1] == class_293.class
                        && params[2] == class_293.class_5596.class
                        && params[3] == int.class
                        && params[4] == boolean.class
                        && params[5] == boolean.class
                        && params[6] == class_1921.class_4688.class) {
                    method.setAccessible(true);
                    return method;
                }
            }
            return null;
        } catch (RuntimeException | LinkageError ignored) {
            return null;
        }
    }

    private record Key(class_2960 texture, boolean blur) {
    }
}
