/*
 * Records where the tip of a held field_8378 item lands on screen while hand items render, so a
 * line can later be anchored in the world. begin sets a per-thread capture of player and arm.
 * While the model is drawn, capture finds the model's tip (cached per model), projects it to clip
 * space with the current matrices, and stores it per arm with the player's tick. beginWorld
 * records the world view, projection and camera position, which getWorldAnchor uses to unproject
 * the stored point into a world position. A level change or reset drops stored attachments.
 */
package punchy.client.render;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.class_1087;
import net.minecraft.class_1306;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_5819;
import net.minecraft.class_746;
import net.minecraft.class_777;

import org.joml.Matrix4f;
import org.joml.Vector3f;

import punchy.compat.InteractiveStuffHands;

public final class FishingLineAttachment {
    private record Capture(class_746 player, class_1306 arm) {
    }

    private record Attachment(class_746 player, int tick, Vector3f clip) {
    }

    /**
     * The capture is per thread, so capture acts only between begin and end on the same thread.
     */
    private static final ThreadLocal<Capture> CURRENT = new ThreadLocal<>();
    /**
     * Weak keys let tips of discarded models be collected.
     */
    private static final Map<class_1087, Vector3f> MODEL_TIPS = new WeakHashMap<>();
    private static final EnumMap<class_1306, Attachment> ATTACHMENTS = new EnumMap<>(class_1306.class);
    private static final Matrix4f WORLD_VIEW = new Matrix4f();
    private static final Matrix4f WORLD_PROJECTION = new Matrix4f();
    private static class_243 cameraPosition;
    /**
     * Kept as an Object only for identity comparison against the player's level.
     */
    private static Object level;

    private FishingLineAttachment() {
    }

    /**
     * A different level clears attachments left from the old world. The view and projection
     * matrices are copied, so later changes to the caller's matrices do not affect unprojection.
     */
    public static void beginWorld(class_4184 camera, Matrix4f view, Matrix4f projection) {
        Object currentLevel = class_310.method_1551().field_1687;
        if (level != currentLevel) {
            level = currentLevel;
            ATTACHMENTS.clear();
        }
        WORLD_VIEW.set(view);
        WORLD_PROJECTION.set(projection);
        cameraPosition = camera.method_19326();
    }

    public static void clear(class_1306 arm) {
        ATTACHMENTS.remove(arm);
    }

    public static void reset() {
        CURRENT.remove();
        ATTACHMENTS.clear();
        MODEL_TIPS.clear();
        cameraPosition = null;
        level = null;
    }

    /**
     * Must be paired with end. beginBase first drops any earlier capture, so a stack of another
     * item leaves none.
     */
    public static void begin(class_746 player, class_1306 arm, class_1799 stack) {
        beginBase(player, arm, stack);
        InteractiveStuffHands.begin(player, arm, stack);
    }

    private static void beginBase(class_746 player, class_1306 arm, class_1799 stack) {
        CURRENT.remove();
        if (stack.method_31574(class_1802.field_8378)) {
            CURRENT.set(new Capture(player, arm));
        }
    }

    public static void end() {
        InteractiveStuffHands.end();
        endBase();
    }

    private static void endBase() {
        CURRENT.remove();
    }

    public static void capture(class_1087 model, class_1799 stack, Matrix4f modelToView) {
        Capture capture = CURRENT.get();
        if (capture == null || !stack.method_31574(class_1802.field_8378) || model.method_4713()) {
            return;
        }
        // The tip is computed once per model from every directional quad list plus the unculled
        // list, using a fixed seed so the same quads come back each time. Edge quads are those
        // whose face axis is not field_11051.
        if (!MODEL_TIPS.containsKey(model)) {
            ArrayList<int[]> quads = new ArrayList<>();
            ArrayList<int[]> edgeQuads = new ArrayList<>();
            float minZ = Float.POSITIVE_INFINITY;
            float maxZ = Float.NEGATIVE_INFINITY;
            for (class_2350 face : class_2350.values()) {
                for (class_777 quad : model.method_4707(null, face, class_5819.method_43049(42L))) {
                    int[] vertices = quad.method_3357();
                    quads.add(vertices);
                    if (quad.method_3358().method_10166() != class_2350.class_2351.field_11051) {
                        edgeQuads.add(vertices);
                    }
                    // Each quad holds four vertices, so stride is ints per vertex and the z float
                    // sits at offset 2. Example: 32 ints give stride 8.
                    int stride = vertices.length / 4;
                    if (stride < 3) {
                        continue;
                    }
                    for (int i = 0; i < 4; i++) {
                        float z = Float.intBitsToFloat(vertices[i * stride + 2]);
                        minZ = Math.min(minZ, z);
                        maxZ = Math.max(maxZ, z);
                    }
                }
            }
            for (class_777 quad : model.method_4707(null, null, class_5819.method_43049(42L))) {
                int[] vertices = quad.method_3357();
                quads.add(vertices);
                if (quad.method_3358().method_10166() != class_2350.class_2351.field_11051) {
                    edgeQuads.add(vertices);
                }
                int stride = vertices.length / 4;
                if (stride < 3) {
                    continue;
                }
                for (int i = 0; i < 4; i++) {
                    float z = Float.intBitsToFloat(vertices[i * stride + 2]);
                    minZ = Math.min(minZ, z);
                    maxZ = Math.max(maxZ, z);
                }
            }
            // Models with depth use all quads; flat sprite models only use their edge quads.
            boolean solidModel = model.method_4712() || maxZ - minZ > 0.25f;
            MODEL_TIPS.put(model, solidModel
                    ? FishingLineProjection.modelTip(quads)
                    : FishingLineProjection.spriteTip(edgeQuads));
        }
        // A missing tip means neither tip routine found one, so nothing is stored.
        Vector3f tip = MODEL_TIPS.get(model);
        if (tip == null) {
            return;
        }
        captureModelTip(capture.player(), capture.arm(), modelToView, tip);
    }

    /**
     * Combines RenderSystem's current model-view with modelToView and projects the tip to clip
     * space. A null projection keeps the arm's previous attachment.
     */
    public static void captureModelTip(class_746 player, class_1306 arm, Matrix4f modelToView, Vector3f tip) {
        if (player == null || arm == null || modelToView == null || tip == null) {
            return;
        }
        Matrix4f renderedView = new Matrix4f(RenderSystem.getModelViewMatrix()).mul(modelToView);
        Vector3f clip = FishingLineProjection.projectTip(renderedView, RenderSystem.getProjectionMatrix(), tip);
        if (clip != null) {
            ATTACHMENTS.put(arm, new Attachment(player, player.field_6012, clip));
        }
    }

    /**
     * Returns null unless the level matches, the arm still holds the item (main or off hand chosen
     * by comparing with method_6068), and the attachment belongs to this player within two ticks.
     * Example: stored at tick 100, it is valid from 98 to 102.
     */
    public static class_243 getWorldAnchor(class_746 player, class_1306 arm) {
        if (player == null || arm == null || cameraPosition == null || player.method_37908() != level) {
            return null;
        }
        class_1799 held = arm == player.method_6068() ? player.method_6047() : player.method_6079();
        if (!held.method_31574(class_1802.field_8378)) {
            return null;
        }
        Attachment attachment = ATTACHMENTS.get(arm);
        if (attachment == null || attachment.player() != player
                || Math.abs(player.field_6012 - attachment.tick()) > 2) {
            return null;
        }
        // The unprojected point is an offset from the camera, so it is added to the camera
        // position.
        Vector3f relative = FishingLineProjection.unprojectTip(WORLD_VIEW, WORLD_PROJECTION, attachment.clip());
        return relative == null ? null : cameraPosition.method_1031(relative.x, relative.y, relative.z);
    }
}
