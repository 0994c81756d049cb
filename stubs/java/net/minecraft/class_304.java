// Stand-in for Minecraft's KeyMapping (intermediary class_304), for building and running the mod outside the game.
package net.minecraft;

public class class_304 {
    private boolean down;

    public boolean method_1434() { return down; }

    public void method_23481(boolean down) { this.down = down; }
}
