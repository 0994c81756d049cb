// Stand-in for Minecraft's AbstractTexture (intermediary class_1044), for building and running the mod outside the game.
package net.minecraft;

public abstract class class_1044 {
}
