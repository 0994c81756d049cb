/*
 * Finds the tip of a fishing rod model and moves points between spaces. Each quad is an int[] of
 * four packed vertices whose x, y, z floats sit at offsets 0..2. Every method gives null when it
 * finds no answer.
 */
package punchy.client.render;

import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

public final class FishingLineProjection {
    private FishingLineProjection() {
    }

    /** The tip of a rod model with depth, from all its quads. */
    public static Vector3f modelTip(List<int[]> quads) {
        return tip(quads);
    }

    /** The tip of a flat sprite rod, from its edge quads. */
    public static Vector3f spriteTip(List<int[]> edgeQuads) {
        return tip(edgeQuads);
    }

    /** A model point to clip space (divided by w); null behind the eye. */
    public static Vector3f projectTip(Matrix4f modelView, Matrix4f projection, Vector3f point) {
        Vector4f clip = new Matrix4f(projection).mul(modelView).transform(new Vector4f(point, 1.0F));
        return clip.w <= 0.0F ? null : new Vector3f(clip.x, clip.y, clip.z).div(clip.w);
    }

    /** A clip-space point back to an offset from the camera. */
    public static Vector3f unprojectTip(Matrix4f view, Matrix4f projection, Vector3f clip) {
        Vector4f point = new Matrix4f(projection).mul(view).invert().transform(new Vector4f(clip, 1.0F));
        return point.w == 0.0F ? null : new Vector3f(point.x, point.y, point.z).div(point.w);
    }

    /**
     * A rod's handle sits at the bottom left of item space and its tip at the top right, so the
     * tip is the mean of the vertices that reach furthest along x + y.
     */
    private static Vector3f tip(List<int[]> quads) {
        float best = Float.NEGATIVE_INFINITY;
        Vector3f sum = new Vector3f();
        int count = 0;
        for (int[] quad : quads) {
            int stride = quad.length / 4;
            for (int i = 0; stride >= 3 && i < 4; i++) {
                float x = Float.intBitsToFloat(quad[i * stride]);
                float y = Float.intBitsToFloat(quad[i * stride + 1]);
                float reach = x + y;
                if (reach > best + 1.0E-4F) {
                    best = reach;
                    sum.zero();
                    count = 0;
                }
                if (reach >= best - 1.0E-4F) {
                    sum.add(x, y, Float.intBitsToFloat(quad[i * stride + 2]));
                    count++;
                }
            }
        }
        return count == 0 ? null : sum.div(count);
    }
}
