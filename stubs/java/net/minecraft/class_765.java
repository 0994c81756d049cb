// Stand-in for Minecraft's LightTexture (intermediary class_765), for building and running the mod outside the game.
package net.minecraft;

public class class_765 {
    public static int method_23687(int block, int sky) { return block << 4 | sky << 20; }

    public static int method_24186(int packed) { return (packed & 0xFFFF) >> 4; }

    public static int method_24187(int packed) { return packed >> 20 & 0xFFFF; }

    /** turnOffLightLayer: nothing to switch off outside the game. */
    public void method_3315() {}
}
