/*
 * Particles sent out from the bones of held-item models, per arm: emitters defined for the stack,
 * and effects keyed on the arm's animation timeline, queued at tick time and placed at render time
 * from the bone matrices, then drawn with that arm's item.
 */
package punchy.client.modelparts;

import java.util.Map;

import com.google.gson.JsonElement;

import net.minecraft.class_1306;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;

import org.joml.Matrix4f;

import punchy.client.animation.PoseHandler;

public final class ModelPartsParticleSystem {
    private ModelPartsParticleSystem() {
    }

    /** Drops every particle and emitter state of the arm. */
    public static void resetArm(class_1306 arm) {
        throw new UnsupportedOperationException("issue 4: Custom item models");
    }

    /** Drops the arm's animation-driven emitter state only. */
    public static void clearArmAnimationState(class_1306 arm) {
        throw new UnsupportedOperationException("issue 4: Custom item models");
    }

    /** Queues the effects the handler's clip passed during the tick just played. */
    public static void onHandlerTick(class_310 client, class_1306 arm, PoseHandler handler) {
        throw new UnsupportedOperationException("issue 4: Custom item models");
    }

    public static void setRenderRoot(class_1306 arm, Matrix4f root) {
        throw new UnsupportedOperationException("issue 4: Custom item models");
    }

    public static void emitDefinitionForRenderBones(class_310 client, class_1306 arm, Map<String, Matrix4f> bones,
            JsonElement emitters) {
        throw new UnsupportedOperationException("issue 4: Custom item models");
    }

    public static void emitPendingForRenderBones(class_310 client, class_1306 arm, Map<String, Matrix4f> bones) {
        throw new UnsupportedOperationException("issue 4: Custom item models");
    }

    public static void renderForArm(class_310 client, class_1306 arm, class_4597 buffers, class_4587 poseStack,
            int packedLight) {
        throw new UnsupportedOperationException("issue 4: Custom item models");
    }
}
