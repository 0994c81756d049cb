// Stand-in for Minecraft's ResourceLocationException (intermediary class_151), for building and running the mod outside the game.
package net.minecraft;

public class class_151 extends RuntimeException {
    public class_151(String message) { super(message); }
}
