// Stand-in for Minecraft's ClipContext (intermediary class_3959), for building and running the mod outside the game.
package net.minecraft;

public class class_3959 {
    final class_243 from, to;
    final class_242 fluid;

    public class_3959(class_243 from, class_243 to, class_3960 block, class_242 fluid, class_1297 entity) {
        this.from = from;
        this.to = to;
        this.fluid = fluid;
    }

    /** COLLIDER (stand-in: every solid block is a full cube). */
    public enum class_3960 { field_17558 }

    /** NONE, ANY. */
    public enum class_242 { field_1348, field_1347 }
}
