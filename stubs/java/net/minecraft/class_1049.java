// Stand-in for Minecraft's SimpleTexture (intermediary class_1049), for building and running the mod outside the game.
package net.minecraft;

/** A texture read from one resource; outside the game nothing is uploaded, so it only names its file. */
public class class_1049 extends class_1044 {
    protected final class_2960 field_5224;

    public class_1049(class_2960 location) { field_5224 = location; }

    @Override
    public String toString() { return "SimpleTexture[" + field_5224 + "]"; }
}
