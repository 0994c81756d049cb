// Stand-in for Minecraft's Mth (intermediary class_3532), for building and running the mod outside the game.
package net.minecraft;

public final class class_3532 {
    public static float method_15374(float radians) { return (float) Math.sin(radians); }

    public static float method_15362(float radians) { return (float) Math.cos(radians); }

    public static float method_15363(float value, float min, float max) { return value < min ? min : Math.min(value, max); }

    public static float method_16439(float delta, float start, float end) { return start + delta * (end - start); }

    public static int method_15357(double value) { return (int) Math.floor(value); }
}
