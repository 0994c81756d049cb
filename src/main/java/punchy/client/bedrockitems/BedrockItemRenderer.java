/*
 * Draws a held item from its Bedrock definition in first person: the definition's bones posed by
 * the item animation, bone physics and the axolotl or pufferfish feedback poses.
 *
 * The model is drawn in Bedrock's model space as a model editor shows it (pixels, Y up, X
 * mirrored): a bone turns and scales about its pivot by its rest rotation plus the animation's
 * pose (held in one ModelPart per bone, as the animation writes it), then its slime squash, its
 * fall-physics matrix and, for bones named "axolotl..." or "puffer...", the creature's physics
 * delta apply about the same pivot. Every cube face goes to the definition's texture and, if it has one, to
 * its emissive texture at full light; the clips' particle effects start at their bones.
 */
package punchy.client.bedrockitems;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import net.minecraft.class_1268;
import net.minecraft.class_1306;
import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_630;
import net.minecraft.class_746;
import net.minecraft.class_765;
import net.minecraft.class_7833;

import org.joml.Matrix4f;
import org.joml.Vector3f;

import punchy.client.animation.PunchyAnimationManager;
import punchy.client.modelparts.ModelPartsParticleSystem;
import punchy.client.render.FishingLineAttachment;
import punchy.client.render.SlimeInHandPhysics;
import punchy.client.render.ToolTuning;

public final class BedrockItemRenderer {
    /**
     * Per face (north, south, east, west, up, down, as the definition keeps them) its corners,
     * top-left first, counter-clockwise; bits x4 y2 z1 pick the max over the min.
     */
    private static final int[][] CORNERS = {{6, 4, 0, 2}, {3, 1, 5, 7}, {2, 0, 1, 3}, {7, 5, 4, 6}, {2, 3, 7, 6}, {1, 0, 4, 5}};
    private static final float[][] NORMALS = {{0, 0, -1}, {0, 0, 1}, {-1, 0, 0}, {1, 0, 0}, {0, 1, 0}, {0, -1, 0}};

    private BedrockItemRenderer() {
    }

    /** What one pass needs while it walks the bones. */
    private record Draw(BedrockItemDefinition.Geometry geometry, Map<String, class_630> parts, Map<String, Matrix4f> boneDeltas,
            Matrix4f creatureDelta, class_4588 consumer, int light, class_746 player, class_1306 arm, boolean fishingRodCast,
            Map<String, Matrix4f> boneMatrices) {
    }

    /** True when it drew the item: false when the definition has no geometry or texture. */
    public static boolean render(BedrockItemDefinition def, class_1799 stack, class_746 player, class_1306 arm,
            class_4587 poseStack, class_4597 buffers, int packedLight, float partialTicks, boolean applyDisplay,
            boolean fishingRodCast) {
        BedrockItemDefinition.Geometry geometry = def.getGeometry();
        class_2960 texture = def.getTexture();
        if (geometry == null || texture == null) {
            return false;
        }
        PlainTextures.keep(texture);
        Map<String, class_630> parts = new HashMap<>();
        geometry.roots().forEach(bone -> addParts(bone, parts));
        BedrockItemAnimationManager.applyToParts(arm, parts, partialTicks);

        // The definition's bone physics, with the tuning's for this item replacing them bone by bone.
        Map<String, BedrockItemDefinition.BonePhysicsSpec> physics = new HashMap<>(def.getBonePhysics());
        physics.putAll(BedrockItemDefinition.parseBonePhysics(ToolTuning.getSpecificBonePhysics(stack)));
        class_1268 hand = PunchyAnimationManager.getHandForArm(class_310.method_1551(), arm);
        Map<String, Matrix4f> boneDeltas = new HashMap<>();
        // Slime bones squash and stretch with the hand, as a held slime block does.
        float deform = BedrockItemSystem.get().hasSlimeBonePhysics(stack)
                ? SlimeInHandPhysics.get().sampleSlimeBlockDeform(hand, partialTicks) : 0.0F;
        float across = SlimeInHandPhysics.horizontalScaleForDeform(deform);
        physics.forEach((bone, spec) -> {
            Matrix4f delta = spec.enableSlimePhysics() && deform != 0.0F
                    ? new Matrix4f().scale(across, SlimeInHandPhysics.verticalScaleForDeform(deform), across) : null;
            Matrix4f open = spec.fall() == null ? null : BoneFallPhysics.sample(spec.fall(), bone, hand);
            if (open != null) {
                delta = delta == null ? open : delta.mul(open);
            }
            if (delta != null) {
                boneDeltas.put(bone, delta);
            }
        });
        // The creature's delta is kept per arm, where others can read it too.
        BedrockItemSystem.setCurrentPhysicsDelta(arm, creatureDelta(arm, partialTicks));
        Matrix4f creature = BedrockItemSystem.getCurrentPhysicsDelta(arm);

        poseStack.method_22903();
        if (applyDisplay) {
            applyDisplay(def.getDisplay(), arm, poseStack);
        }
        poseStack.method_22905(1.0F / 16.0F, 1.0F / 16.0F, 1.0F / 16.0F);
        ModelPartsParticleSystem.setRenderRoot(arm, poseStack.method_23760().method_23761());
        Map<String, Matrix4f> boneMatrices = new HashMap<>();
        // Each pass takes its buffer just before it draws: taking another ends a shared buffer.
        Draw draw = new Draw(geometry, parts, boneDeltas, creature, buffers.getBuffer(class_1921.method_23580(texture)),
                packedLight, player, arm, fishingRodCast, boneMatrices);
        geometry.roots().forEach(bone -> drawBone(bone, draw, poseStack));
        // The clips' particle effects start at their bones as drawn.
        ModelPartsParticleSystem.emitPendingForRenderBones(class_310.method_1551(), arm, boneMatrices);
        class_2960 glow = def.getEmissiveTexture();
        class_1921 glowType = glow == null ? null : EmissiveOverlays.overlay(glow, def.isEmissiveBlur());
        if (glowType != null) {
            PlainTextures.keep(glow);
            Draw glowDraw = new Draw(geometry, parts, boneDeltas, creature, buffers.getBuffer(glowType),
                    class_765.method_23687(15, 15), player, arm, false, boneMatrices);
            geometry.roots().forEach(bone -> drawBone(bone, glowDraw, poseStack));
        }
        ModelPartsParticleSystem.renderForArm(class_310.method_1551(), arm, buffers, poseStack, packedLight);
        poseStack.method_22909();
        return true;
    }

    /** One part per bone at its rest rotation (radians, as the animation adds to it), no offset. */
    private static void addParts(BedrockItemDefinition.Bone bone, Map<String, class_630> parts) {
        class_630 part = new class_630(List.of(), Map.of());
        part.field_3654 = (float) Math.toRadians(-bone.rotation().x);
        part.field_3675 = (float) Math.toRadians(-bone.rotation().y);
        part.field_3674 = (float) Math.toRadians(bone.rotation().z);
        parts.put(bone.name(), part);
        bone.children().forEach(child -> addParts(child, parts));
    }

    /** The creature's delta: the axolotl's roll and lift, or the pufferfish's swelling; null when the arm has neither. */
    private static Matrix4f creatureDelta(class_1306 arm, float partialTicks) {
        BedrockAxolPhysicsStateMachine.FeedbackPose axol = BedrockItemSystem.get().getAxolPhysicsPose(arm, partialTicks);
        BedrockPufferPhysicsStateMachine.FeedbackPose puffer = BedrockItemSystem.get().getPufferPhysicsPose(arm, partialTicks);
        if (axol == null && puffer == null) {
            return null;
        }
        Matrix4f delta = new Matrix4f();
        if (axol != null) {
            delta.translate(0.0F, axol.lift(), 0.0F).rotateZ(axol.roll());
        }
        if (puffer != null) {
            delta.scale(1.0F + 0.5F * puffer.puff());
        }
        return delta;
    }

    /** The definition's "display": translation (pixels), rotation (degrees, X then Y then Z), scale; mirrored for the left arm. */
    private static void applyDisplay(JsonObject display, class_1306 arm, class_4587 poseStack) {
        if (display == null) {
            return;
        }
        float side = arm == class_1306.field_6182 ? -1.0F : 1.0F;
        Vector3f t = vec(display, "translation", 0.0F);
        Vector3f r = vec(display, "rotation", 0.0F);
        Vector3f s = vec(display, "scale", 1.0F);
        poseStack.method_46416(side * t.x / 16.0F, t.y / 16.0F, t.z / 16.0F);
        poseStack.method_22907(class_7833.field_40714.rotationDegrees(r.x));
        poseStack.method_22907(class_7833.field_40716.rotationDegrees(side * r.y));
        poseStack.method_22907(class_7833.field_40718.rotationDegrees(side * r.z));
        poseStack.method_22905(s.x, s.y, s.z);
    }

    private static void drawBone(BedrockItemDefinition.Bone bone, Draw draw, class_4587 poseStack) {
        class_630 part = draw.parts().get(bone.name());
        Vector3f pivot = new Vector3f(-bone.pivot().x, bone.pivot().y, bone.pivot().z);
        poseStack.method_22903();
        Matrix4f m = poseStack.method_23760().method_23761();
        m.translate(part.field_3657, -part.field_3656, part.field_3655).translate(pivot)
                .rotateZ(part.field_3674).rotateY(part.field_3675).rotateX(part.field_3654)
                .scale(part.field_37938, part.field_37939, part.field_37940);
        Matrix4f delta = draw.boneDeltas().get(bone.name());
        if (delta != null) {
            m.mul(delta);
        }
        String name = bone.name().toLowerCase();
        if (draw.creatureDelta() != null && (name.contains("axolotl") || name.contains("puffer"))) {
            m.mul(draw.creatureDelta());
        }
        // A cast rod's line starts at the pivot of its "tip" bone.
        if (draw.fishingRodCast() && name.equals("tip")) {
            FishingLineAttachment.captureModelTip(draw.player(), draw.arm(), new Matrix4f(m), new Vector3f());
        }
        draw.boneMatrices().put(bone.name(), new Matrix4f(m));
        m.translate(pivot.negate());
        poseStack.method_23760().method_23762().set(m).normal();
        for (BedrockItemDefinition.Cube cube : bone.cubes()) {
            drawCube(cube, draw, poseStack);
        }
        bone.children().forEach(child -> drawBone(child, draw, poseStack));
        poseStack.method_22909();
    }

    private static void drawCube(BedrockItemDefinition.Cube cube, Draw draw, class_4587 poseStack) {
        poseStack.method_22903();
        Vector3f r = cube.rotation();
        if (r.x != 0.0F || r.y != 0.0F || r.z != 0.0F) {
            Vector3f pivot = new Vector3f(-cube.pivot().x, cube.pivot().y, cube.pivot().z);
            Matrix4f m = poseStack.method_23760().method_23761();
            m.translate(pivot).rotateZ((float) Math.toRadians(r.z)).rotateY((float) Math.toRadians(-r.y))
                    .rotateX((float) Math.toRadians(-r.x)).translate(pivot.negate());
            poseStack.method_23760().method_23762().set(m).normal();
        }
        // Bedrock's x runs the other way: the cube spans -to.x .. -from.x.
        float[] xs = {-cube.to().x, -cube.from().x};
        float[] ys = {cube.from().y, cube.to().y};
        float[] zs = {cube.from().z, cube.to().z};
        float width = draw.geometry().textureWidth();
        float height = draw.geometry().textureHeight();
        for (int face = 0; face < 6; face++) {
            float[] uv = cube.faces()[face];
            if (uv == null) {
                continue;
            }
            for (int i = 0; i < 4; i++) {
                int c = CORNERS[face][i];
                float x = xs[c >> 2 & 1];
                float y = ys[c >> 1 & 1];
                float z = zs[c & 1];
                float u = (i < 2 ? uv[0] : uv[2]) / width;
                float v = (i == 0 || i == 3 ? uv[1] : uv[3]) / height;
                vertex(draw.consumer(), poseStack, x, y, z, u, v, draw.light(), NORMALS[face]);
            }
        }
        poseStack.method_22909();
    }

    private static void vertex(class_4588 consumer, class_4587 poseStack, float x, float y, float z, float u, float v, int light,
            float[] normal) {
        consumer.method_22918(poseStack.method_23760().method_23761(), x, y, z)
                .method_1336(255, 255, 255, 255)
                .method_22913(u, v)
                .method_22922(class_4608.field_21444)
                .method_60803(light)
                .method_60831(poseStack.method_23760(), normal[0], normal[1], normal[2]);
    }

    private static Vector3f vec(JsonObject obj, String key, float fallback) {
        JsonArray a = obj.has(key) ? obj.getAsJsonArray(key) : null;
        return a == null ? new Vector3f(fallback) : new Vector3f(a.get(0).getAsFloat(), a.get(1).getAsFloat(), a.get(2).getAsFloat());
    }
}
