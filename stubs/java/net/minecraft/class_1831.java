// Stand-in for Minecraft's TieredItem (intermediary class_1831), for building and running the mod outside the game.
package net.minecraft;

public class class_1831 extends class_1792 {
}
