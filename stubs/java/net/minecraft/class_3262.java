// Stand-in for Minecraft's PackResources (intermediary class_3262), for building and running the mod outside the game.
package net.minecraft;

public interface class_3262 {
    /** packId. */
    String method_14409();
}
