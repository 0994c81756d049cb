// Stand-in for Minecraft's DyedItemColor (intermediary class_9282), for building and running the mod outside the game.
package net.minecraft;

/** The dyed_color component: an RGB colour. */
public final class class_9282 {
    private final int rgb;

    public class_9282(int rgb) { this.rgb = rgb; }

    /** getOrDefault: the stack's dye colour, opaque, else the default. */
    public static int method_57470(class_1799 stack, int defaultColor) {
        class_9282 dyed = stack.method_57824(class_9334.field_49644);
        return dyed != null ? 0xFF000000 | dyed.rgb : defaultColor;
    }
}
