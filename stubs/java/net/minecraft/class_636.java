// Stand-in for Minecraft's MultiPlayerGameMode (intermediary class_636), for building and running the mod outside the game.
package net.minecraft;

public class class_636 {
    /** Stand-in: a block is being broken (set by the scenario's attack hold, cleared by its release). */
    public boolean destroying;

    /** isDestroying. */
    public boolean method_2923() { return destroying; }
}
