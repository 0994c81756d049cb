/*
 * One Bedrock-style held-item model from a resource pack: the items it applies to (ids or #tags),
 * an optional custom name, its geometry, textures and animation clips, the model_parts_animation
 * entries that pick those clips, bone physics, and state variants ("using", "fishing_rod_cast").
 * forStack adapts it to a stack's state; it gives the same objects each time, as callers compare
 * entries and clips by identity.
 */
package punchy.client.bedrockitems;

import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;

import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_3300;

import punchy.client.animation.data.AnimationClip;
import punchy.config.PunchyTuningConfig;

public final class BedrockItemDefinition {
    /** Physics settings of one bone. */
    public record BonePhysicsSpec(boolean enableSlimePhysics) {
    }

    public static List<BedrockItemDefinition> loadAll(class_3300 manager) {
        throw new UnsupportedOperationException("issue 5: Bedrock item models");
    }

    /** Bone physics specs by bone name. */
    public static Map<String, BonePhysicsSpec> parseBonePhysics(JsonElement json) {
        throw new UnsupportedOperationException("issue 5: Bedrock item models");
    }

    public class_2960 getId() {
        throw new UnsupportedOperationException("issue 5: Bedrock item models");
    }

    /** The same list on every call. */
    public List<String> getItems() {
        throw new UnsupportedOperationException("issue 5: Bedrock item models");
    }

    public void loadResources(class_3300 manager) {
        throw new UnsupportedOperationException("issue 5: Bedrock item models");
    }

    public boolean hasSlimeBonePhysics() {
        throw new UnsupportedOperationException("issue 5: Bedrock item models");
    }

    public boolean isBirthdayOnly() {
        throw new UnsupportedOperationException("issue 5: Bedrock item models");
    }

    public boolean hasCustomName() {
        throw new UnsupportedOperationException("issue 5: Bedrock item models");
    }

    public boolean matchesCustomName(class_1799 stack) {
        throw new UnsupportedOperationException("issue 5: Bedrock item models");
    }

    public boolean hasStateModel(String state) {
        throw new UnsupportedOperationException("issue 5: Bedrock item models");
    }

    /** The variant for the render state, or this one when there is none. */
    public BedrockItemDefinition resolveStateVariant(String state) {
        throw new UnsupportedOperationException("issue 5: Bedrock item models");
    }

    public BedrockItemDefinition forStack(class_1799 stack) {
        throw new UnsupportedOperationException("issue 5: Bedrock item models");
    }

    /** Clips by name and by "namespace:name"; never null. */
    public Map<String, AnimationClip> getAnimations() {
        throw new UnsupportedOperationException("issue 5: Bedrock item models");
    }

    /** May be null. */
    public List<PunchyTuningConfig.CustomAnimationEntry> getModelPartsAnimation() {
        throw new UnsupportedOperationException("issue 5: Bedrock item models");
    }
}
