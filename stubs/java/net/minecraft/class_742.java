// Stand-in for Minecraft's AbstractClientPlayer (intermediary class_742), for building and running the mod outside the game.
package net.minecraft;

public class class_742 extends class_1657 {
    /** Stand-in: whether the skin uses the slim arm model. */
    public boolean slim;

    public class_742(class_638 level) { super(level); }
}
