// Stand-in for Minecraft's ClientLevel (intermediary class_638), for building and running the mod outside the game.
package net.minecraft;

public class class_638 extends class_1937 {
}
