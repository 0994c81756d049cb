// Stand-in for Minecraft's Screen (intermediary class_437), for building and running the mod outside the game.
package net.minecraft;

public class class_437 {
    public class_437(class_2561 title) { }
}
