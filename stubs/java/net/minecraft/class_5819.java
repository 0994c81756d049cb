// Stand-in for Minecraft's RandomSource (intermediary class_5819), for building and running the mod outside the game.
package net.minecraft;

public interface class_5819 {
    static class_5819 method_43049(long seed) {
        return new class_5819() { };
    }
}
