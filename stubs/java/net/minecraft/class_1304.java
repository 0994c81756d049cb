// Stand-in for Minecraft's EquipmentSlot (intermediary class_1304), for building and running the mod outside the game.
package net.minecraft;

public enum class_1304 {
    /** CHEST. */
    field_6174
}
