/*
 * The per-item tuning: custom animation entries, particle emitters and bone physics for a stack,
 * and the in-hand profile (with its physics settings) for a stack drawn as a tool kind in one
 * hand. Profile and PhysicsSettings are read with Gson; boxed fields are null when absent.
 */
package punchy.client.render;

import java.util.List;

import com.google.gson.JsonElement;

import net.minecraft.class_1799;

import punchy.client.renderer.layer.VanillaFirstPersonItemLayer;
import punchy.config.PunchyTuningConfig;

public final class ToolTuning {
    private ToolTuning() {
    }

    /** The stack's animation entries; null or empty when it has none. */
    public static List<PunchyTuningConfig.CustomAnimationEntry> getCustomItemAnimation(class_1799 stack) {
        throw new UnsupportedOperationException("issue 3: Animation core");
    }

    /** The stack's particle emitter definitions, or null. */
    public static JsonElement getParticleEmitters(class_1799 stack) {
        throw new UnsupportedOperationException("issue 4: Custom item models");
    }

    /** The stack's bone physics JSON, or null. */
    public static JsonElement getSpecificBonePhysics(class_1799 stack) {
        throw new UnsupportedOperationException("issue 5: Bedrock item models");
    }

    /** The profile for the stack drawn as kind, or null. */
    public static Profile resolveProfile(class_1799 stack, VanillaFirstPersonItemLayer.ToolKind kind, boolean leftHand) {
        throw new UnsupportedOperationException("issue 6: In-hand helpers");
    }

    public static final class Profile {
        public PhysicsSettings physicsSettings;
    }

    public static final class PhysicsSettings {
        /** Null counts as on. */
        public Boolean enableCreaturePhysics;
    }
}
