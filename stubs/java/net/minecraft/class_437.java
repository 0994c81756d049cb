// Stand-in for Minecraft's Screen (intermediary class_437), for building and running the mod outside the game.
package net.minecraft;

public class class_437 {
    private final class_2561 title;

    public class_437(class_2561 title) { this.title = title; }

    public class_2561 method_25440() { return title; }

    @Override public String toString() { return title.getString(); }
}
