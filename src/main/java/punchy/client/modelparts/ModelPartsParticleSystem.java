/*
 * Particles sent out from the bones of held-item models, per arm: emitters defined for the stack,
 * and effects keyed on the arm's animation timeline, queued at tick time and placed at render time
 * from the bone matrices, then drawn with that arm's item. A particle is a small square facing
 * the camera, textured with the particle's image (<ns>:textures/particle/<path>.png); it is kept
 * in the model's root space, so it moves with the item, and rises while it lives. Time is the
 * player's tick count.
 */
package punchy.client.modelparts;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.class_1306;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;

import org.joml.Matrix4f;
import org.joml.Vector3f;

import punchy.client.animation.PoseHandler;
import punchy.client.animation.data.AnimationClip;
import punchy.util.ResourceLocationCompat;

public final class ModelPartsParticleSystem {
    /** Ticks a particle lives. */
    private static final int LIFETIME = 10;
    /** Rise per tick, in model pixels. */
    private static final float RISE = 0.5F;
    /** Half the particle's side, in blocks. */
    private static final float HALF_SIZE = 0.03F;
    private static final EnumMap<class_1306, ArmState> ARMS = new EnumMap<>(class_1306.class);

    private ModelPartsParticleSystem() {
    }

    private record Progress(long playbackId, float time) {
    }

    private record Pending(PoseHandler source, AnimationClip.ParticleEffect effect, int tick) {
    }

    private record Particle(class_2960 texture, Vector3f position, int born) {
    }

    private static final class ArmState {
        /** Where each handler's clip was at its last tick. */
        final Map<PoseHandler, Progress> progress = new IdentityHashMap<>();
        final List<Pending> pending = new ArrayList<>();
        final List<Particle> particles = new ArrayList<>();
        /** The tick each defined emitter last sent a particle. */
        final Map<JsonElement, Integer> lastEmit = new HashMap<>();
        Matrix4f root = new Matrix4f();
    }

    private static ArmState state(class_1306 arm) {
        return ARMS.computeIfAbsent(arm, a -> new ArmState());
    }

    private static int now(class_310 client) {
        return client == null || client.field_1724 == null ? 0 : client.field_1724.field_6012;
    }

    /** Older than a particle's life, or from before the player's tick count started again (a new player). */
    private static boolean expired(int tick, int now) {
        return now - tick > LIFETIME || now < tick;
    }

    /** Drops every particle and emitter state of the arm. */
    public static void resetArm(class_1306 arm) {
        ARMS.remove(arm);
    }

    /**
     * Drops the arm's animation-driven emitter state only: the clip progress of the arm's
     * handlers that have stopped, and their effects not yet placed. Particles already out live on.
     */
    public static void clearArmAnimationState(class_1306 arm) {
        ArmState state = ARMS.get(arm);
        if (state != null) {
            state.progress.keySet().removeIf(handler -> !handler.isPlaying());
            state.pending.removeIf(p -> !p.source().isPlaying());
        }
    }

    /** Queues the effects the handler's clip passed during the tick just played. */
    public static void onHandlerTick(class_310 client, class_1306 arm, PoseHandler handler) {
        ArmState state = state(arm);
        int now = now(client);
        state.pending.removeIf(p -> expired(p.tick(), now));
        AnimationClip clip = handler.getCurrentClip();
        float time = handler.getCurrentTime();
        Progress last = state.progress.put(handler, new Progress(handler.getPlaybackId(), time));
        if (clip == null || !handler.isPlaying()) {
            return;
        }
        // A new playback is read from its start; a time behind the last one has looped round.
        float from = last != null && last.playbackId() == handler.getPlaybackId() ? last.time() : -1.0F;
        if (time < from) {
            queue(state, handler, clip.getParticleEffectsBetween(from, clip.getLength()), now);
            from = -1.0F;
        }
        queue(state, handler, clip.getParticleEffectsBetween(from, time), now);
    }

    private static void queue(ArmState state, PoseHandler handler, Map<Float, List<AnimationClip.ParticleEffect>> effects, int now) {
        effects.values().forEach(list -> list.forEach(effect -> state.pending.add(new Pending(handler, effect, now))));
    }

    public static void setRenderRoot(class_1306 arm, Matrix4f root) {
        state(arm).root = new Matrix4f(root);
    }

    /**
     * Sends out the stack's defined emitters ({"bone", "particle", "interval" in ticks, 1 by
     * default}), each at most once per interval.
     */
    public static void emitDefinitionForRenderBones(class_310 client, class_1306 arm, Map<String, Matrix4f> bones,
            JsonElement emitters) {
        if (emitters == null || !emitters.isJsonArray()) {
            return;
        }
        ArmState state = state(arm);
        int now = now(client);
        for (JsonElement element : emitters.getAsJsonArray()) {
            JsonObject emitter = element.getAsJsonObject();
            Matrix4f bone = bones.get(emitter.get("bone").getAsString());
            Integer last = state.lastEmit.get(emitter);
            int interval = emitter.has("interval") ? emitter.get("interval").getAsInt() : 1;
            if (bone != null && (last == null || now - last >= interval || now < last)) {
                spawn(state, emitter.get("particle").getAsString(), bone, now);
                state.lastEmit.put(emitter, now);
            }
        }
    }

    /** Places the queued timeline effects at their locator bones; effects whose bone is not drawn are dropped. */
    public static void emitPendingForRenderBones(class_310 client, class_1306 arm, Map<String, Matrix4f> bones) {
        ArmState state = state(arm);
        for (Pending pending : state.pending) {
            Matrix4f bone = pending.effect().locator() == null ? null : bones.get(pending.effect().locator());
            if (bone != null) {
                spawn(state, pending.effect().effect(), bone, pending.tick());
            }
        }
        state.pending.clear();
    }

    private static void spawn(ArmState state, String particle, Matrix4f bone, int tick) {
        class_2960 id = class_2960.method_12829(particle);
        if (id != null) {
            Vector3f at = new Matrix4f(state.root).invert().mul(bone).getTranslation(new Vector3f());
            state.particles.add(new Particle(ResourceLocationCompat.fromNamespaceAndPath(id.method_12836(),
                    "textures/particle/" + id.method_12832() + ".png"), at, tick));
        }
    }

    /** Draws the arm's living particles from the pose stack's current (root) matrix; dead ones are dropped. */
    public static void renderForArm(class_310 client, class_1306 arm, class_4597 buffers, class_4587 poseStack,
            int packedLight) {
        ArmState state = ARMS.get(arm);
        if (state == null) {
            return;
        }
        int now = now(client);
        state.particles.removeIf(p -> expired(p.born(), now));
        Matrix4f root = poseStack.method_23760().method_23761();
        for (Particle particle : state.particles) {
            Vector3f c = root.transformPosition(new Vector3f(particle.position()).add(0.0F, RISE * (now - particle.born()), 0.0F));
            class_4588 consumer = buffers.getBuffer(class_1921.method_23580(particle.texture()));
            float[][] corners = {{-1, -1, 0, 1}, {1, -1, 1, 1}, {1, 1, 1, 0}, {-1, 1, 0, 0}};
            for (float[] k : corners) {
                consumer.method_22912(c.x + k[0] * HALF_SIZE, c.y + k[1] * HALF_SIZE, c.z)
                        .method_1336(255, 255, 255, 255)
                        .method_22913(k[2], k[3])
                        .method_22922(class_4608.field_21444)
                        .method_60803(packedLight)
                        .method_22914(0.0F, 0.0F, 1.0F);
            }
        }
    }
}
