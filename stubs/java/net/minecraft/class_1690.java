// Stand-in for Minecraft's Boat (intermediary class_1690), for building and running the mod outside the game.
package net.minecraft;

public class class_1690 extends class_1297 {
    public class_1690(class_1937 level) { super(level); }

    /** OAK, SPRUCE, BIRCH, JUNGLE, ACACIA, DARK_OAK (stand-in order). */
    public enum class_1692 { field_7727, field_7728, field_7729, field_7730, field_7725, field_7723 }
}
