// Stand-in for Minecraft's BlockFaceUV (intermediary class_787), for building and running the mod outside the game.
package net.minecraft;

/** A face's texture rectangle {u0, v0, u1, v1} (0..16) turned by a multiple of 90 degrees. */
public class class_787 {
    public final float[] field_4227;
    public final int field_4226;

    public class_787(float[] uvs, int rotation) {
        field_4227 = uvs;
        field_4226 = rotation;
    }

    // Corner 0 takes (u0, v0), then (u0, v1), (u1, v1), (u1, v0); the rotation starts the walk further on.
    private int shifted(int corner) { return (corner + field_4226 / 90) % 4; }

    public float method_3415(int corner) {
        int i = shifted(corner);
        return i == 0 || i == 1 ? field_4227[0] : field_4227[2];
    }

    public float method_3416(int corner) {
        int i = shifted(corner);
        return i == 0 || i == 3 ? field_4227[1] : field_4227[3];
    }
}
