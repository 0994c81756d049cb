/*
 * Added to ModelPart (class_630) by a mixin: a whole-transform override that replaces the part's
 * own pose when set, and a slot for a stored base pose that clearing empties.
 */
package punchy.client.access;

import org.joml.Matrix4f;

public interface TransformablePart {
    /** Null clears the override. */
    void punchy$setExplicitTransform(Matrix4f transform);

    void punchy$clearDirectPoseBase();
}
