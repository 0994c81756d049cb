// Stand-in for Minecraft's Potion (intermediary class_1842), for building and running the mod outside the game.
package net.minecraft;

public class class_1842 {
}
