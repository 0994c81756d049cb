// Stand-in for Minecraft's OverlayTexture (intermediary class_4608), for building and running the mod outside the game.
package net.minecraft;

public class class_4608 {
    /** NO_OVERLAY: u 0, v 10. */
    public static final int field_21444 = 10 << 16;
}
