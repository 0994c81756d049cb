// Stand-in for Minecraft's Direction (intermediary class_2350), for building and running the mod outside the game.
package net.minecraft;

public enum class_2350 {
    /** DOWN, UP, NORTH, SOUTH, WEST, EAST (3D data value order). */
    field_11033(0, -1, 0), field_11036(0, 1, 0), field_11043(0, 0, -1), field_11035(0, 0, 1),
    field_11039(-1, 0, 0), field_11034(1, 0, 0);

    private final int stepX, stepY, stepZ;

    class_2350(int stepX, int stepY, int stepZ) {
        this.stepX = stepX;
        this.stepY = stepY;
        this.stepZ = stepZ;
    }

    public static class_2350 method_10143(int value) { return values()[Math.abs(value % 6)]; }

    public int method_10148() { return stepX; }

    public int method_10164() { return stepY; }

    public int method_10165() { return stepZ; }

    public class_2351 method_10166() { return stepX != 0 ? class_2351.field_11048 : stepY != 0 ? class_2351.field_11052 : class_2351.field_11051; }

    /** X, Y, Z. */
    public enum class_2351 { field_11048, field_11052, field_11051 }
}
