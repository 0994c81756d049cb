// Stand-in for Minecraft's SimpleTexture (intermediary class_1049), for building and running the mod outside the game.
package net.minecraft;

/** A texture read from one resource; outside the game nothing is uploaded. */
public class class_1049 extends class_1044 {
    public class_1049(class_2960 location) { }
}
