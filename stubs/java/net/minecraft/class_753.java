// Stand-in for Minecraft's FaceInfo (intermediary class_753), for building and running the mod outside the game.
package net.minecraft;

/**
 * The four corners of each cube face, in drawing order (counter-clockwise seen from outside), one per
 * direction in Direction's order (down, up, north, south, west, east).
 */
public enum class_753 {
    DOWN(c(0, 0, 1), c(0, 0, 0), c(1, 0, 0), c(1, 0, 1)),
    UP(c(0, 1, 0), c(0, 1, 1), c(1, 1, 1), c(1, 1, 0)),
    NORTH(c(1, 1, 0), c(1, 0, 0), c(0, 0, 0), c(0, 1, 0)),
    SOUTH(c(0, 1, 1), c(0, 0, 1), c(1, 0, 1), c(1, 1, 1)),
    WEST(c(0, 1, 0), c(0, 0, 0), c(0, 0, 1), c(0, 1, 1)),
    EAST(c(1, 1, 1), c(1, 0, 1), c(1, 0, 0), c(1, 1, 0));

    private final class_755[] corners;

    class_753(class_755... corners) { this.corners = corners; }

    private static class_755 c(int maxX, int maxY, int maxZ) {
        return new class_755(maxX == 0 ? class_754.field_3967 : class_754.field_3970,
                maxY == 0 ? class_754.field_3968 : class_754.field_3971,
                maxZ == 0 ? class_754.field_3969 : class_754.field_3972);
    }

    public static class_753 method_3163(class_2350 direction) { return values()[direction.ordinal()]; }

    public class_755 method_3162(int corner) { return corners[corner]; }

    /** Constants: which end of the cube each corner coordinate takes. */
    public static final class class_754 {
        public static final int field_3967 = 0, field_3968 = 1, field_3969 = 2, field_3970 = 3, field_3971 = 4, field_3972 = 5;
    }

    /** VertexInfo. */
    public static final class class_755 {
        public final int field_3975, field_3974, field_3973;

        class_755(int xFace, int yFace, int zFace) {
            field_3975 = xFace;
            field_3974 = yFace;
            field_3973 = zFace;
        }
    }
}
