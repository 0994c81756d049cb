// Stand-in for Minecraft's FishingHook (intermediary class_1536), for building and running the mod outside the game.
package net.minecraft;

public class class_1536 extends class_1297 {
    public class_1536(class_1937 level) { super(level); }
}
