/*
 * Geometry tests for a bow held in the left hand: whether the left display rotation is the right
 * one turned half round, and whether the model is flat or one-sided along Z.
 */
package punchy.client.render;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class LeftBowSide {
    private LeftBowSide() {
    }

    /**
     * Non-null when leftRotation is rightRotation half-turned; null otherwise. Both are taken as
     * drawn (the item draw mirrors the left one: Y and Z negated); the answer is the turn's axis.
     */
    public static Vector3f turned(Vector3f leftRotation, Vector3f rightRotation) {
        Quaternionf turn = rotation(rightRotation.x, rightRotation.y, rightRotation.z).conjugate()
                .mul(rotation(leftRotation.x, -leftRotation.y, -leftRotation.z));
        // A half turn has w = 0; within 0.01 is within about a degree of it.
        return Math.abs(turn.w) < 0.01F ? new Vector3f(turn.x, turn.y, turn.z).normalize() : null;
    }

    /** Flat (a generated sprite's one pixel of depth or less) or wholly on one side of z = 0.5. */
    public static boolean isOneSided(float minZ, float maxZ) {
        return maxZ - minZ <= 0.0626F || maxZ <= 0.5001F || minZ >= 0.4999F;
    }

    private static Quaternionf rotation(float x, float y, float z) {
        return new Quaternionf().rotationXYZ((float) Math.toRadians(x), (float) Math.toRadians(y), (float) Math.toRadians(z));
    }
}
