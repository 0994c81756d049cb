// Stand-in for Minecraft's FluidState (intermediary class_3610), for building and running the mod outside the game.
package net.minecraft;

public class class_3610 {
    private final class_3611 fluid;

    public class_3610(class_3611 fluid) { this.fluid = fluid; }

    public boolean method_15767(class_6862<class_3611> tag) { return class_7923.field_41173.standin$isIn(fluid, tag); }

    public boolean method_15769() { return fluid == class_3612.field_15906; }
}
