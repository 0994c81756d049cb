// Stand-in for Minecraft's UseAnim (intermediary class_1839), for building and running the mod outside the game.
package net.minecraft;

public enum class_1839 {
    /** NONE, EAT, DRINK, BLOCK, BOW, SPEAR (trident), CROSSBOW, TOOT_HORN. */
    field_8952, field_8950, field_8946, field_8949, field_8953, field_8951, field_8947, field_39058
}
