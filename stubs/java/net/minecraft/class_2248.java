// Stand-in for Minecraft's Block (intermediary class_2248), for building and running the mod outside the game.
package net.minecraft;

public class class_2248 {
    private final class_3611 fluid;
    private final class_2680 state = new class_2680(this);

    /** fluid: the fluid the block holds (null: none). */
    public class_2248(class_3611 fluid) { this.fluid = fluid; }

    /** defaultBlockState. */
    public class_2680 method_9564() { return state; }

    class_3610 fluidState() { return (fluid == null ? class_3612.field_15906 : fluid).method_15785(); }
}
