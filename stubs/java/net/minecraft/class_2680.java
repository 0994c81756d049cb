// Stand-in for Minecraft's BlockState (intermediary class_2680), for building and running the mod outside the game.
package net.minecraft;

public class class_2680 {
    private final class_2248 block;

    class_2680(class_2248 block) { this.block = block; }

    public class_2248 method_26204() { return block; }

    public boolean method_26164(class_6862<class_2248> tag) { return class_7923.field_41175.standin$isIn(block, tag); }

    public boolean method_26215() { return block == class_2246.field_10124; }

    public class_3610 method_26227() { return block.fluidState(); }
}
