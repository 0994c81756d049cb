/*
 * The per-item tuning: custom animation entries, particle emitters and bone physics for a stack,
 * and the in-hand profile (with its physics settings) for a stack drawn as a tool kind in one
 * hand. Profile and PhysicsSettings are read with Gson; boxed fields are null when absent.
 */
package punchy.client.render;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.class_1792;
import net.minecraft.class_1799;

import punchy.client.bedrockitems.BedrockItemSystem;
import punchy.client.renderer.layer.VanillaFirstPersonItemLayer;
import punchy.config.PunchyTuningConfig;

public final class ToolTuning {
    private static final Map<class_1792, List<PunchyTuningConfig.CustomAnimationEntry>> ENTRIES = new HashMap<>();
    private static final Map<class_1792, Optional<JsonElement>> EMITTERS = new HashMap<>();

    private ToolTuning() {
    }

    /** The stack's animation entries: those whose items list it, and those with no or an empty items list. Empty when none. */
    public static List<PunchyTuningConfig.CustomAnimationEntry> getCustomItemAnimation(class_1799 stack) {
        if (stack == null || stack.method_7960()) {
            return List.of();
        }
        return ENTRIES.computeIfAbsent(stack.method_7909(), item -> PunchyTuningConfig.get().custom_animations.stream()
                .filter(entry -> entry != null && (entry.items == null || entry.items.isEmpty()
                        || BedrockItemSystem.matchesItemList(stack, entry.items)))
                .toList());
    }

    /** Forgets what was worked out from the tuning; its load calls this. */
    public static void clearCache() {
        ENTRIES.clear();
        EMITTERS.clear();
    }

    /** The stack's particle emitter definitions (the tuning's emitters whose items list it or that have none), or null. */
    public static JsonElement getParticleEmitters(class_1799 stack) {
        return EMITTERS.computeIfAbsent(stack.method_7909(), item -> {
            JsonArray out = new JsonArray();
            for (JsonObject emitter : PunchyTuningConfig.get().particle_emitters) {
                JsonElement items = emitter.get("items");
                if (items == null || BedrockItemSystem.matchesItemList(stack,
                        items.getAsJsonArray().asList().stream().map(JsonElement::getAsString).toList())) {
                    out.add(emitter);
                }
            }
            return out.isEmpty() ? Optional.empty() : Optional.of(out);
        }).orElse(null);
    }

    /** The stack's bone physics JSON, or null: the bones of the tuning's first bone_physics entry for its item. */
    public static JsonElement getSpecificBonePhysics(class_1799 stack) {
        for (PunchyTuningConfig.BonePhysicsEntry entry : PunchyTuningConfig.get().bone_physics) {
            if (entry != null && (entry.items == null || BedrockItemSystem.matchesItemList(stack, entry.items))) {
                return entry.bones;
            }
        }
        return null;
    }

    /**
     * The profile for the stack drawn as kind, or null: the tuning's first profile whose items
     * (ids or #tags), kind and hand ("left" or "right") all match; an absent key matches anything.
     */
    public static Profile resolveProfile(class_1799 stack, VanillaFirstPersonItemLayer.ToolKind kind, boolean leftHand) {
        for (Profile profile : PunchyTuningConfig.get().profiles) {
            if (profile != null && (profile.items == null || BedrockItemSystem.matchesItemList(stack, profile.items))
                    && (profile.kind == null || kind != null && profile.kind.equalsIgnoreCase(kind.name()))
                    && (profile.hand == null || profile.hand.equalsIgnoreCase(leftHand ? "left" : "right"))) {
                return profile;
            }
        }
        return null;
    }

    public static final class Profile {
        public List<String> items;
        public String kind;
        public String hand;
        public PhysicsSettings physicsSettings;
    }

    public static final class PhysicsSettings {
        /** Null counts as on. */
        public Boolean enableCreaturePhysics;
    }
}
