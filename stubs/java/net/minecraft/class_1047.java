// Stand-in for Minecraft's MissingTextureAtlasSprite (intermediary class_1047), for building and running the mod outside the game.
package net.minecraft;

public final class class_1047 {
    private static final class_2960 LOCATION = class_2960.method_60656("missingno");

    public static class_2960 method_4539() { return LOCATION; }
}
