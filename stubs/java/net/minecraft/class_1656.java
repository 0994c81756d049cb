// Stand-in for Minecraft's Player abilities (intermediary class_1656), for building and running the mod outside the game.
package net.minecraft;

public class class_1656 {
    /** flying. */
    public boolean field_7479;
}
