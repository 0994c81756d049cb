// Stand-in for Minecraft's TypedDataComponent (intermediary class_9336), for building and running the mod outside the game.
package net.minecraft;

public record class_9336<T>(class_9331<T> comp_2443, T comp_2444) {
}
