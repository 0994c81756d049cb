// Stand-in for Minecraft's Fluid (intermediary class_3611), for building and running the mod outside the game.
package net.minecraft;

public class class_3611 {
    private final class_3610 state = new class_3610(this);

    /** defaultFluidState. */
    public class_3610 method_15785() { return state; }
}
