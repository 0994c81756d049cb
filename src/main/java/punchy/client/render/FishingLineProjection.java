/*
 * Finds the tip of a fishing rod model and moves points between spaces. Each quad is an int[] of
 * four packed vertices whose x, y, z floats sit at offsets 0..2. Every method gives null when it
 * finds no answer.
 */
package punchy.client.render;

import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public final class FishingLineProjection {
    private FishingLineProjection() {
    }

    /** The tip of a rod model with depth, from all its quads. */
    public static Vector3f modelTip(List<int[]> quads) {
        throw new UnsupportedOperationException("issue 6: In-hand helpers");
    }

    /** The tip of a flat sprite rod, from its edge quads. */
    public static Vector3f spriteTip(List<int[]> edgeQuads) {
        throw new UnsupportedOperationException("issue 6: In-hand helpers");
    }

    /** A model point to clip space. */
    public static Vector3f projectTip(Matrix4f modelView, Matrix4f projection, Vector3f point) {
        throw new UnsupportedOperationException("issue 6: In-hand helpers");
    }

    /** A clip-space point back to an offset from the camera. */
    public static Vector3f unprojectTip(Matrix4f view, Matrix4f projection, Vector3f clip) {
        throw new UnsupportedOperationException("issue 6: In-hand helpers");
    }
}
