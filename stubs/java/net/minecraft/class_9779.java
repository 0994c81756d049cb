// Stand-in for Minecraft's DeltaTracker (intermediary class_9779), for building and running the mod outside the game.
package net.minecraft;

public interface class_9779 {
    /** getGameTimeDeltaPartialTick. */
    float method_60637(boolean runsNormally);
}
