// Stand-in for Minecraft's PlayerModel (intermediary class_591), for building and running the mod outside the game.
package net.minecraft;

import java.util.List;
import java.util.Map;

/** The player's arms and sleeves (64x64 skin); slim arms are 3 pixels wide. */
public class class_591<T extends class_1309> extends class_572<T> {
    public final class_630 field_3484;
    public final class_630 field_3486;
    private final boolean field_3480;

    public class_591(class_630 root, boolean slim) {
        super(root);
        field_3484 = root.method_32086("left_sleeve");
        field_3486 = root.method_32086("right_sleeve");
        field_3480 = slim;
    }

    /** Stand-in only: the part tree the game would bake for a wide or slim player. */
    public static class_630 standin$mesh(boolean slim) {
        float w = slim ? 3 : 4, y = slim ? 2.5F : 2;
        float rx = slim ? -2 : -3;
        return new class_630(List.of(), Map.of(
                "right_arm", part(new class_630.class_628(40, 16, rx, -2, -2, w, 12, 4, 0, false, 64, 64), -5, y, 0),
                "left_arm", part(new class_630.class_628(32, 48, -1, -2, -2, w, 12, 4, 0, false, 64, 64), 5, y, 0),
                "right_sleeve", part(new class_630.class_628(40, 32, rx, -2, -2, w, 12, 4, 0.25F, false, 64, 64), -5, y, 0),
                "left_sleeve", part(new class_630.class_628(48, 48, -1, -2, -2, w, 12, 4, 0.25F, false, 64, 64), 5, y, 0)));
    }
}
