// Stand-in for Minecraft's ReloadInstance (intermediary class_4011), for building and running the mod outside the game.
package net.minecraft;

import java.util.concurrent.CompletableFuture;

public interface class_4011 {
    /** done: completes when every part of the load has ended. */
    CompletableFuture<?> method_18364();
}
