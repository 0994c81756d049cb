/*
 * Matrix helpers for ModelParts (class_630).
 */
package punchy.client.modelparts.util;

import net.minecraft.class_630;

import org.joml.Matrix4f;

public final class ModelPartMath {
    private ModelPartMath() {
    }

    /** A new matrix of the part's pivot, rotation and scale, in pixel units. */
    public static Matrix4f getLocalMatrix(class_630 part) {
        throw new UnsupportedOperationException("issue 4: Custom item models");
    }
}
