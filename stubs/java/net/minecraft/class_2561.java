// Stand-in for Minecraft's Component (intermediary class_2561), for building and running the mod outside the game.
package net.minecraft;

public interface class_2561 {
    String getString();

    /** literal. */
    static class_2561 method_43470(String text) { return new Literal(text); }

    record Literal(String getString) implements class_2561 { }
}
