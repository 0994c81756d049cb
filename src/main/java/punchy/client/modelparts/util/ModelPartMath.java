/*
 * Matrix helpers for ModelParts (class_630).
 */
package punchy.client.modelparts.util;

import net.minecraft.class_630;

import org.joml.Matrix4f;

public final class ModelPartMath {
    private ModelPartMath() {
    }

    /** A new matrix of the part's pivot, rotation (Z, then Y, then X, as the game turns parts) and scale, in pixel units. */
    public static Matrix4f getLocalMatrix(class_630 part) {
        return new Matrix4f().translate(part.field_3657, part.field_3656, part.field_3655)
                .rotateZYX(part.field_3674, part.field_3675, part.field_3654)
                .scale(part.field_37938, part.field_37939, part.field_37940);
    }
}
