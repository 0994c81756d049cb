// Stand-in for Minecraft's FoodProperties (intermediary class_4174), for building and running the mod outside the game.
package net.minecraft;

public record class_4174() {
}
