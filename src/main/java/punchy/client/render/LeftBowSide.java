/*
 * Geometry tests for a bow held in the left hand: whether the left display rotation is the right
 * one turned half round, and whether the model is flat or one-sided along Z.
 */
package punchy.client.render;

import org.joml.Vector3f;

public final class LeftBowSide {
    private LeftBowSide() {
    }

    /** Non-null when leftRotation is rightRotation half-turned; null otherwise. */
    public static Vector3f turned(Vector3f leftRotation, Vector3f rightRotation) {
        throw new UnsupportedOperationException("issue 6: In-hand helpers");
    }

    public static boolean isOneSided(float minZ, float maxZ) {
        throw new UnsupportedOperationException("issue 6: In-hand helpers");
    }
}
