// Stand-in for Minecraft's Inventory (intermediary class_1661), for building and running the mod outside the game.
package net.minecraft;

public class class_1661 {
    /** selected hotbar slot. */
    public int field_7545;
}
