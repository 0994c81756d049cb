// Stand-in for Minecraft's HitResult (intermediary class_239), for building and running the mod outside the game.
package net.minecraft;

public abstract class class_239 {
    protected final class_243 location;

    protected class_239(class_243 location) { this.location = location; }

    public abstract class_240 method_17783();

    public class_243 method_17784() { return location; }

    /** MISS, BLOCK. */
    public enum class_240 { field_1333, field_1332 }
}
