// Stand-in for Minecraft's Boat (intermediary class_1690), for building and running the mod outside the game.
package net.minecraft;

public class class_1690 extends class_1297 {
    public class_1690(class_1937 level) { super(level); }

    /** OAK. */
    public enum class_1692 { field_7727 }
}
