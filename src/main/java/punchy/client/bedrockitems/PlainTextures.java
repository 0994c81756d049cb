/*
 * Makes sure a texture is registered under its id as a plain resource texture, at most once per
 * id. Registration swaps in a new texture object when the current one is missing or is of a class
 * whose name ends in AnimatableTexture.
 */
package punchy.client.bedrockitems;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.class_1044;
import net.minecraft.class_1049;
import net.minecraft.class_1060;
import net.minecraft.class_2960;
import net.minecraft.class_310;

/**
 * Makes sure a texture is registered as a plain resource texture, replacing a missing one
 * or one loaded as an AnimatableTexture. Each texture is handled once.
 */
public final class PlainTextures {
    private static final Set<class_2960> DONE = new HashSet<>();

    private PlainTextures() {
    }

    /** Register the texture as a plain one when it is missing or animatable, once per texture. */
    public static void keep(class_2960 texture) {
        class_310 client = class_310.method_1551();
        // This check comes before the id is recorded in DONE, so a call rejected here can be
        // repeated later.
        if (texture == null || client == null || !client.method_18854()) return;
        // The id is recorded before the attempt, so a lookup or registration that throws is never
        // tried again.
        if (!DONE.add(texture)) return;
        try {
            class_1060 manager = client.method_1531();
            class_1044 current = manager.method_34590(texture, null);
            if (current == null || current.getClass().getName().endsWith(".AnimatableTexture")) {
                manager.method_4616(texture, new class_1049(texture));
            }
        } catch (RuntimeException | LinkageError ignored) {
        }
    }
}
