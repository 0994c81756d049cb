// Stand-in for Minecraft's MobEffect (intermediary class_1291), for building and running the mod outside the game.
package net.minecraft;

public class class_1291 {
}
