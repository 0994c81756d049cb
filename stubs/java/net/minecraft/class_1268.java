// Stand-in for Minecraft's InteractionHand (intermediary class_1268), for building and running the mod outside the game.
package net.minecraft;

public enum class_1268 {
    /** MAIN_HAND, OFF_HAND. */
    field_5808, field_5810
}
