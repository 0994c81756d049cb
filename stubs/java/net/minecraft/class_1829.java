// Stand-in for Minecraft's SwordItem (intermediary class_1829), for building and running the mod outside the game.
package net.minecraft;

public class class_1829 extends class_1831 {
}
