/*
 * Renders a held item from a data-driven model of box elements attached to animated bones, in
 * place of the normal item rendering. tryRender resolves the model for the stack and player, then
 * animates the pose's parts. It then sets up the pose stack in model units and passes per-bone
 * matrices to the particle system before drawing each element's faces as textured quads. Bone
 * matrices are built by following the parent map and are stored in a per-call map, so each bone is
 * multiplied out once. Every pose stack change is pushed and popped inside tryRender, so the
 * caller's stack ends as it began.
 */
package punchy.client.render;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1047;
import net.minecraft.class_1058;
import net.minecraft.class_1059;
import net.minecraft.class_1306;
import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_2350;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_630;
import net.minecraft.class_746;
import net.minecraft.class_753;
import net.minecraft.class_765;
import net.minecraft.class_7833;
import net.minecraft.class_787;
import net.minecraft.class_7923;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

import punchy.client.access.TransformablePart;
import punchy.client.animation.ItemAnimationManager;
import punchy.client.animation.PunchyAnimationManager;
import punchy.client.model.ItemModelDefinition;
import punchy.client.modelparts.ModelPartsParticleSystem;
import punchy.client.modelparts.ModelPartsSystem;
import punchy.client.modelparts.util.ModelPartMath;
import punchy.util.ResourceLocationCompat;

public final class CustomItemModelRenderer {
    /**
     * ITEM_ATLAS_ID is used to look up sprites and ITEM_ATLAS_TEXTURE is bound by the render
     * layer, so both must name the same atlas for the sprite UVs to match the bound texture. On
     * 1.21.1 item sprites live in the blocks atlas, keyed by its texture path; there is no items atlas.
     */
    private static final class_2960 ITEM_ATLAS_ID =
            ResourceLocationCompat.fromNamespaceAndPath("minecraft", "textures/atlas/blocks.png");
    private static final class_2960 ITEM_ATLAS_TEXTURE =
            ResourceLocationCompat.fromNamespaceAndPath("minecraft", "textures/atlas/blocks.png");

    /**
     * Model coordinates are in sixteenths, so a 0..16 element spans one unit after scaling;
     * display translations are scaled by the same factor.
     */
    private static final float MODEL_UNIT = 1.0F / 16.0F;
    /**
     * Cap for element emission, the top of the 0..15 light level range.
     */
    private static final int MAX_MODEL_EMISSION = 15;

    private CustomItemModelRenderer() {}

    /**
     * Convenience overload that always applies the model's per-arm display transform.
     */
    public static boolean tryRender(
            class_1799 stack,
            class_746 player,
            class_1306 arm,
            class_4587 poseStack,
            class_4597 buffers,
            int packedLight,
            float partialTicks
    ) {
        return tryRender(stack, player, arm, poseStack, buffers, packedLight, partialTicks, true);
    }

    /**
     * Returns false, with nothing drawn and the pose stack untouched, when the stack is empty, the
     * player or arm is null, no model id resolves, or the model has no elements.
     */
    public static boolean tryRender(
            class_1799 stack,
            class_746 player,
            class_1306 arm,
            class_4587 poseStack,
            class_4597 buffers,
            int packedLight,
            float partialTicks,
            boolean applyDisplay
    ) {
        if (stack == null || stack.method_7960() || player == null || arm == null) {
            return false;
        }

        class_2960 modelId = ModelPartsSystem.get().resolveItemModelId(stack, player);
        if (modelId == null) {
            return false;
        }

        ItemModelDefinition model = ModelPartsSystem.get().getItemModel(modelId);
        if (model == null || model.getElements().isEmpty()) {
            return false;
        }

        ItemModelDefinition.Pose pose = model.getPose(arm);
        // Animation must run before any matrix is read, because both the particle bone transforms
        // and renderElements read the parts' current state.
        applyModelAnimation(model, arm, pose.getParts(), partialTicks);

        poseStack.method_22903();
        poseStack.method_22905(MODEL_UNIT, MODEL_UNIT, MODEL_UNIT);
        if (applyDisplay) {
            applyDisplayTransform(model, arm, poseStack);
        }
        // This shift is applied in the already scaled space, so it is eight model units: half the
        // 16-pixel model, as vanilla's half-block shift, which centres the model on the hand, so a
        // left arm's mirrored display transform mirrors it. It comes after the display transform,
        // so rotation and scale act about the model's centre.
        poseStack.method_46416(-8.0F, -8.0F, -8.0F);

        // collectRenderBoneTransforms fills boneMatrixCache with root-relative bone matrices
        // as a side effect. The returned map holds the same matrices premultiplied by the current
        // pose matrix.
        Map<String, Matrix4f> boneMatrixCache = new HashMap<>();
        Map<String, Matrix4f> renderBoneTransforms = collectRenderBoneTransforms(pose, boneMatrixCache, poseStack.method_23760().method_23761());
        // The particle system gets the root matrix first, then definition emitters and pending
        // emitters are emitted from the bone transforms, and only then are this arm's particles
        // drawn.
        ModelPartsParticleSystem.setRenderRoot(arm, poseStack.method_23760().method_23761());
        ModelPartsParticleSystem.emitDefinitionForRenderBones(class_310.method_1551(), arm, renderBoneTransforms, ToolTuning.getParticleEmitters(stack));
        ModelPartsParticleSystem.emitPendingForRenderBones(class_310.method_1551(), arm, renderBoneTransforms);
        ModelPartsParticleSystem.renderForArm(class_310.method_1551(), arm, buffers, poseStack, packedLight);

        // Elements are drawn while the scale, display and shift transforms are still on the stack;
        // they are popped right after.
        renderElements(model, pose, poseStack, buffers, packedLight);

        poseStack.method_22909();
        return true;
    }

    /**
     * Every part is reset and has its TransformablePart overrides cleared before animating, so the
     * animation source writes onto a fresh state each call instead of onto what the last frame
     * left.
     */
    public static void applyModelAnimation(ItemModelDefinition model, class_1306 arm, Map<String, class_630> parts, float partialTicks) {
        for (class_630 part : parts.values()) {
            part.method_41923();
            if (part instanceof TransformablePart transformable) {
                transformable.punchy$setExplicitTransform(null);
                transformable.punchy$clearDirectPoseBase();
            }
        }

        // The model chooses its animation source: either the arm pose handler, called with its
        // flag set to true, or the per-arm item animation manager.
        if (model.usesArmAnimationSource()) {
            PunchyAnimationManager.POSE_HANDLER.applyTransformations(parts, partialTicks, true);
        } else {
            ItemAnimationManager.applyToParts(arm, parts, partialTicks);
        }
    }

    /**
     * Gives each bone's full render transform, rootRenderMatrix times the bone's root-relative
     * matrix. Bones whose matrix cannot be built are left out. A null pose or root gives an empty
     * map.
     */
    private static Map<String, Matrix4f> collectRenderBoneTransforms(ItemModelDefinition.Pose pose, Map<String, Matrix4f> cache, Matrix4f rootRenderMatrix) {
        Map<String, Matrix4f> out = new HashMap<>();
        if (pose == null || rootRenderMatrix == null) {
            return out;
        }
        for (String boneName : pose.getParts().keySet()) {
            Matrix4f boneMatrix = computeWorldMatrix(boneName, pose, cache);
            if (boneMatrix == null) {
                continue;
            }
            // Multiplying into a copy matters because JOML mul writes into its receiver;
            // multiplying in place would change the root matrix and the cached bone matrices.
            out.put(boneName, new Matrix4f(rootRenderMatrix).mul(boneMatrix));
        }
        return out;
    }

    private static void renderElements(
            ItemModelDefinition model,
            ItemModelDefinition.Pose pose,
            class_4587 poseStack,
            class_4597 buffers,
            int packedLight
    ) {
        // Nothing is drawn when there is no client or when fetching the atlas throws a
        // NullPointerException.
        class_310 mc = class_310.method_1551();
        if (mc == null) {
            return;
        }
        class_1059 atlas;
        try {
            atlas = mc.method_1554().method_24153(ITEM_ATLAS_ID);
        } catch (NullPointerException ex) {
            return;
        }
        // The missing-texture sprite acts as a sentinel, so faces whose texture does not resolve
        // to a real sprite are skipped rather than drawn with the placeholder.
        class_1058 missing = atlas.method_4608(class_1047.method_4539());

        // This is a fresh cache, separate from the one filled in tryRender, so bone matrices are
        // computed again here from the same animated parts.
        Map<String, Matrix4f> boneMatrices = new HashMap<>();
        for (ItemModelDefinition.Element element : model.getElements()) {
            Matrix4f boneMatrix = computeWorldMatrix(element.getBoneName(), pose, boneMatrices);
            if (boneMatrix == null) {
                continue;
            }

            EnumMap<class_2350, ItemModelDefinition.Face> faces = element.getFaces();
            if (faces == null || faces.isEmpty()) {
                continue;
            }

            poseStack.method_22903();
            // The bone transform is appended to both the position matrix and the normal matrix
            // (the normal matrix takes its upper 3x3). It sits inside a push, so it affects only
            // this element's faces.
            poseStack.method_23760().method_23761().mul(boneMatrix);
            poseStack.method_23760().method_23762().mul(new Matrix3f(boneMatrix));
            // Emission is resolved once per element and shared by all its faces.
            int elementPackedLight = applyEmission(packedLight, element.getLightEmission());

            for (Map.Entry<class_2350, ItemModelDefinition.Face> entry : faces.entrySet()) {
                ItemModelDefinition.Face face = entry.getValue();
                if (face == null) {
                    continue;
                }

                class_2960 spriteId = resolveTexture(model, face.getTextureRef());
                class_1058 sprite = spriteId != null ? atlas.method_4608(spriteId) : missing;
                if (sprite == null || sprite == missing) {
                    continue;
                }

                class_4588 consumer = buffers.getBuffer(class_1921.method_23580(ITEM_ATLAS_TEXTURE));
                emitFace(poseStack.method_23760(), consumer, entry.getKey(), element.getFrom(), element.getTo(), face, sprite, elementPackedLight, model.getTextureWidth(), model.getTextureHeight());
            }
            poseStack.method_22909();
        }
    }

    /**
     * Raises both the block and sky parts of packedLight to at least the emission, with the
     * emission capped at 15. Zero or negative emission leaves the light as it was. Example: block
     * 4, sky 10, emission 12 gives block 12, sky 12, while emission 20 acts as 15.
     */
    private static int applyEmission(int packedLight, int emission) {
        if (emission <= 0) {
            return packedLight;
        }
        int normalized = Math.min(emission, MAX_MODEL_EMISSION);
        int sky = class_765.method_24187(packedLight);
        int block = class_765.method_24186(packedLight);
        int outSky = Math.max(sky, normalized);
        int outBlock = Math.max(block, normalized);
        return class_765.method_23687(outBlock, outSky);
    }

    /**
     * Finds a bone's root-relative matrix as parentWorld times local, recursing up the parent map.
     * Example: for root R with child C, world(C) = local(R) * local(C). Results go into the cache,
     * so shared ancestors are computed once. The cached objects are returned directly, and callers
     * copy them before mutating. A null name, a null pose or a bone with no part gives null. A
     * parent that yields null is ignored, so the child uses its local matrix alone.
     */
    private static Matrix4f computeWorldMatrix(String boneName, ItemModelDefinition.Pose pose, Map<String, Matrix4f> cache) {
        if (boneName == null || pose == null) {
            return null;
        }
        Matrix4f cached = cache.get(boneName);
        if (cached != null) {
            return cached;
        }
        Map<String, class_630> parts = pose.getParts();
        class_630 part = parts.get(boneName);
        if (part == null) {
            return null;
        }
        Matrix4f local = ModelPartMath.getLocalMatrix(part);
        String parent = pose.getParentByBone().get(boneName);
        Matrix4f world;
        if (parent != null) {
            Matrix4f parentMatrix = computeWorldMatrix(parent, pose, cache);
            world = parentMatrix == null ? local : new Matrix4f(parentMatrix).mul(local);
        } else {
            world = local;
        }
        cache.put(boneName, world);
        return world;
    }

    /**
     * Applies the model's per-arm translation, then rotations about the three axis constants in
     * rx, ry, rz order, then scale. Translation values are scaled by MODEL_UNIT. For arm
     * field_6182 the x translation and the y and z rotations are negated to mirror the transform.
     * Example: translation x 4 becomes 0.25, and -0.25 on that arm.
     */
    private static void applyDisplayTransform(ItemModelDefinition model, class_1306 arm, class_4587 poseStack) {
        ItemModelDefinition.DisplayTransform transform = model.getDisplayTransform(arm);
        if (transform == null) {
            return;
        }

        Vector3f translation = transform.getTranslation();
        Vector3f rotation = transform.getRotation();
        Vector3f scale = transform.getScale();

        float tx = translation.x * MODEL_UNIT;
        float ty = translation.y * MODEL_UNIT;
        float tz = translation.z * MODEL_UNIT;
        float rx = rotation.x;
        float ry = rotation.y;
        float rz = rotation.z;
        if (arm == class_1306.field_6182) {
            tx = -tx;
            ry = -ry;
            rz = -rz;
        }

        poseStack.method_46416(tx, ty, tz);
        poseStack.method_22907(class_7833.field_40714.rotationDegrees(rx));
        poseStack.method_22907(class_7833.field_40716.rotationDegrees(ry));
        poseStack.method_22907(class_7833.field_40718.rotationDegrees(rz));
        poseStack.method_22905(scale.x, scale.y, scale.z);
    }

    private static class_2960 resolveTargetId(class_1799 stack) {
        class_2960 itemId = class_7923.field_41178.method_10221(stack.method_7909());
        if (itemId == null) {
            return null;
        }
        return ResourceLocationCompat.fromNamespaceAndPath(itemId.method_12836(), "item/" + itemId.method_12832());
    }

    /**
     * Follows "#key" references through the model's texture map for at most six hops, which stops
     * reference loops. A missing key stops the chase and leaves the "#..." string as it is. The
     * result is parsed as an id, and when parsing yields null it is used as a path in the model's
     * namespace. Example: "#blade" then "#metal" then "steel" takes two hops.
     */
    private static class_2960 resolveTexture(ItemModelDefinition model, String ref) {
        if (model == null || ref == null || ref.isBlank()) {
            return null;
        }
        String lookup = ref;
        Map<String, String> textures = model.getTextures();
        int guard = 0;
        while (lookup.startsWith("#") && guard < 6) {
            String key = lookup.substring(1);
            String next = textures.get(key);
            if (next == null) {
                break;
            }
            lookup = next;
            guard++;
        }
        class_2960 id = class_2960.method_12829(lookup);
        return id != null ? id : ResourceLocationCompat.fromNamespaceAndPath(model.getNamespace(), lookup);
    }

    /**
     * UVs above 16 in magnitude are treated as pixel coordinates on a textureWidth by
     * textureHeight texture and rescaled to 0..16. Example: width 64 with u1 = 32 gives scaleU
     * 0.25, so u1 becomes 8, which is half the sprite. Each corner's UV is then divided by 16 and
     * mapped into atlas space by the sprite.
     */
    private static void emitFace(class_4587.class_4665 pose, class_4588 consumer, class_2350 direction, Vector3f from, Vector3f to, ItemModelDefinition.Face face, class_1058 sprite, int packedLight, int textureWidth, int textureHeight) {
        float u0 = face.getU0();
        float u1 = face.getU1();
        float v0 = face.getV0();
        float v1 = face.getV1();
        float maxUv = Math.max(Math.max(Math.abs(u0), Math.abs(u1)), Math.max(Math.abs(v0), Math.abs(v1)));
        float scaleU = (maxUv > 16.0F && textureWidth > 0) ? (16.0F / textureWidth) : 1.0F;
        float scaleV = (maxUv > 16.0F && textureHeight > 0) ? (16.0F / textureHeight) : 1.0F;
        // The face rotation is given to class_787, so the per-corner u and v read below already
        // include it.
        class_787 uvs = new class_787(new float[]{u0 * scaleU, v0 * scaleV, u1 * scaleU, v1 * scaleV}, face.getRotation());
        class_753 faceInfo = class_753.method_3163(direction);
        float nx = direction.method_10148();
        float ny = direction.method_10164();
        float nz = direction.method_10165();
        // The four corners are emitted in the face info's order, so the winding matches the vertex
        // selection. The normal is the direction's unit vector.
        for (int i = 0; i < 4; i++) {
            Vector3f vertex = selectVertex(faceInfo.method_3162(i), from, to);
            float u = uvs.method_3415(i) / 16.0F;
            float v = uvs.method_3416(i) / 16.0F;
            addVertex(pose, consumer, vertex.x, vertex.y, vertex.z, sprite.method_4580(u), sprite.method_4570(v), packedLight, nx, ny, nz);
        }
    }

    /**
     * Writes one vertex: its position through the pose matrix, opaque white color, atlas UV, the
     * class_4608 overlay constant, packed light, and the normal through the pose.
     */
    private static void addVertex(class_4587.class_4665 pose, class_4588 consumer, float x, float y, float z, float u, float v, int packedLight, float nx, float ny, float nz) {
        consumer.method_22918(pose.method_23761(), x, y, z)
                .method_1336(255, 255, 255, 255)
                .method_22913(u, v)
                .method_22922(class_4608.field_21444)
                .method_60803(packedLight)
                .method_60831(pose, nx, ny, nz);
    }

    /**
     * On each axis the corner's flag is compared with a class_754 constant, and a match takes the
     * from coordinate while anything else takes to. Example: an x flag equal to field_3967 picks
     * from.x.
     */
    private static Vector3f selectVertex(class_753.class_755 info, Vector3f from, Vector3f to) {
        float x = info.field_3975 == class_753.class_754.field_3967 ? from.x : to.x;
        float y = info.field_3974 == class_753.class_754.field_3968 ? from.y : to.y;
        float z = info.field_3973 == class_753.class_754.field_3969 ? from.z : to.z;
        return new Vector3f(x, y, z);
    }
}
