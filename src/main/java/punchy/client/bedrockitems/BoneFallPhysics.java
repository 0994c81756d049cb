/*
 * Turns a player's fall into an open amount for part of a held item and returns the matrix that
 * moves that part. sample() is the entry point, called once per frame for each hand and channel.
 * It looks up that slot's State in the shared STATES map, runs step() over the elapsed time, and
 * lets step() ask fallTarget() how far the part should open. Spec.fromJson() turns a loose JSON
 * entry into the settings all of these read, and Spec.transform() turns the final open fraction
 * into a matrix.
 */
package punchy.client.bedrockitems;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.class_1268;
import net.minecraft.class_1657;
import net.minecraft.class_310;
import net.minecraft.class_3532;

import org.joml.Matrix4f;

import punchy.client.api.PhysicsSounds;

/**
 * A damped spring that opens a part of a held item while the player falls and lets it
 * close again on the ground. The open amount is integrated from the real frame delta in
 * fixed 120Hz steps, so a stiff spring stays stable. Each hand and channel keeps its own
 * spring state.
 *
 * <p>The fall target grows with falling speed and with the distance fallen. Landing
 * pushes the spring shut in proportion to how open it was, and the closed floor can
 * bounce it back.
 */
final class BoneFallPhysics {
    /** Open animation: a straight rotation or a linear translation of a model group. */
    enum Mode { HINGE, SLIDE }

    /** Fixed physics step, 120Hz, so a faster animation speed doesn't go unstable. */
    private static final float STEP = 1.0f / 120.0f;
    /** Cap on one frame's delta so a long hitch can't blast the spring. */
    private static final float MAX_FRAME_DT = 0.1f;
    /** Reset a slot's spring after this long with no sampling. */
    private static final long STALE_NANOS = 300_000_000L;
    /** Default sound speeds for the fall and the landing sounds. */
    private static final float MOVE_SOUND_SPEED = 1.5f;
    private static final float IMPACT_SOUND_SPEED = 0.6f;
    /** Open fraction that must be passed before a fall or landing sound plays. */
    private static final float SOUND_OPEN = 0.25f;

    /**
     * Keyed by "hand|channel" and filled lazily by sample(); entries are never removed, and a slot
     * that goes unused is reset through the staleness check instead.
     */
    private static final Map<String, State> STATES = new HashMap<>();

    /** Parsed physics settings from a JSON entry. */
    record Spec(Mode mode, float rotX, float rotY, float rotZ, float offX, float offY,
                float offZ, float intensity, float maxOpen, float openSpeed, float openDamping,
                float closeGravity, float slamStrength, float bounce, float minFallDistance,
                float fallSpeedMax, float fallDistanceMax, float wobble, float wobbleSpeed,
                PhysicsSounds.Spec sounds) {
        /**
         * Returns null for JSON null, for a non-object non-primitive, or for a primitive that is
         * not a known mode name; missing or unreadable fields fall back to defaults(mode).
         */
        static Spec fromJson(JsonElement element) {
            if (element == null || element.isJsonNull()) return null;
            // A bare string such as "lid" gives HINGE with every default, so rotX is -70.
            if (element.isJsonPrimitive()) {
                Mode mode = parseMode(safeString(element));
                if (mode == null) return null;
                return defaults(mode);
            }
            if (!element.isJsonObject()) return null;
            JsonObject obj = element.getAsJsonObject();
            Mode mode = parseMode(safeString(first(obj, "type", "mode", "kind")));
            JsonElement rEl = first(obj, "rotation", "angle", "open_rotation", "openRotation", "open_angle", "openAngle");
            JsonElement oEl = first(obj, "offset", "height", "translation", "position", "open_offset", "openOffset");
            // With no mode named, an entry that has only an offset-style key becomes SLIDE;
            // anything else becomes HINGE.
            if (mode == null) mode = rEl == null && oEl != null ? Mode.SLIDE : Mode.HINGE;
            Spec d = defaults(mode);
            // A scalar rotation fills the X axis and a scalar offset fills the Y axis, so
            // "offset": 3 gives (0, 3, 0).
            float[] rot = readVec(rEl, 0, new float[] { d.rotX, d.rotY, d.rotZ });
            float[] off = readVec(oEl, 1, new float[] { d.offX, d.offY, d.offZ });
            // Each float is held in a fixed range after reading, for example bounce in 0 to 0.95
            // and max_open in 0 to 1.5. The fall limits only get a floor of 0.01 so fallTarget()
            // never divides by zero.
            return new Spec(mode, rot[0], rot[1], rot[2], off[0], off[1], off[2],
                    class_3532.method_15363(readFloat(obj, d.intensity, "intensity", "intensity_percent", "intensityPercent"), 0f, 400f),
                    class_3532.method_15363(readFloat(obj, d.maxOpen, "max_open", "maxOpen"), 0f, 1.5f),
                    class_3532.method_15363(readFloat(obj, d.openSpeed, "open_speed", "openSpeed", "rise_speed", "riseSpeed"), 0.5f, 400f),
                    class_3532.method_15363(readFloat(obj, d.openDamping, "open_damping", "openDamping", "damping"), 0.05f, 2.0f),
                    class_3532.method_15363(readFloat(obj, d.closeGravity, "close_gravity", "closeGravity", "gravity", "close_speed", "closeSpeed"), 0.5f, 400f),
                    class_3532.method_15363(readFloat(obj, d.slamStrength, "slam_strength", "slamStrength", "slam", "impact", "impact_strength", "impactStrength"), 0f, 400f),
                    class_3532.method_15363(readFloat(obj, d.bounce, "bounce", "restitution"), 0f, 0.95f),
                    Math.max(0f, readFloat(obj, d.minFallDistance, "min_fall_distance", "minFallDistance")),
                    Math.max(0.01f, readFloat(obj, d.fallSpeedMax, "fall_speed_max", "fallSpeedMax")),
                    Math.max(0.01f, readFloat(obj, d.fallDistanceMax, "fall_distance_max", "fallDistanceMax")),
                    class_3532.method_15363(readFloat(obj, d.wobble, "wobble", "rattle", "flutter"), 0f, 1f),
                    class_3532.method_15363(readFloat(obj, d.wobbleSpeed, "wobble_speed", "wobbleSpeed", "rattle_speed", "rattleSpeed"), 0.1f, 60f),
                    PhysicsSounds.read(obj, MOVE_SOUND_SPEED, IMPACT_SOUND_SPEED));
        }

        /**
         * HINGE swings -70 degrees about X and SLIDE lifts 4 units on Y; both use a stiffness of
         * 25, a close gravity of 30 and a bounce of 0.35, with no wobble and no sounds.
         */
        static Spec defaults(Mode mode) {
            return new Spec(mode,
                    mode == Mode.HINGE ? -70 : 0, 0, 0,
                    0, mode == Mode.SLIDE ? 4 : 0, 0,
                    100, 1.0f, 25.0f, 0.6f, 30.0f, 100f, 0.35f,
                    0.0f, 0.3f, 2.0f, 0.0f, 9.0f, null);
        }

        /** Build the open-group transform for the given open fraction (0 = shut). */
        Matrix4f transform(float open) {
            Matrix4f out = new Matrix4f();
            if (mode == Mode.SLIDE) {
                // The offset scales linearly with open, and X is negated; offY 4 at open 0.5 moves
                // the group 2 units up.
                out.translate(-offX * open, offY * open, offZ * open);
            } else {
                // The rotations are applied in Z, Y, X order, each angle scaled by open, and the Y
                // and X angles are negated.
                out.rotateZ((float) Math.toRadians(rotZ * open))
                        .rotateY((float) Math.toRadians(-rotY * open))
                        .rotateX((float) Math.toRadians(-rotX * open));
            }
            return out;
        }
    }

    private BoneFallPhysics() {
    }

    /**
     * Step this hand+channel's open spring and return the open-group transform for the
     * current open, or null when it is effectively closed. {@code channel} lets several
     * parts of one item keep separate springs.
     */
    static Matrix4f sample(Spec spec, String channel, class_1268 hand) {
        if (spec == null) return null;
        class_310 client = class_310.method_1551();
        class_1657 player = client == null ? null : client.field_1724;
        if (player == null) return null;
        // A null hand shares the "main" prefix, so separate channels on the same hand keep
        // separate springs.
        String key = (hand == null ? "main" : hand.name()) + "|" + channel;
        State state = STATES.computeIfAbsent(key, k -> new State());
        long now = System.nanoTime();
        // Drop a stale spring so a fresh sample settles from rest.
        if (state.lastNanos == 0L || now - state.lastNanos > STALE_NANOS) {
            state.open = 0f;
            state.vel = 0f;
            state.wasOnGround = player.method_24828();
            state.lastNanos = now;
        }
        // For example, a 20 ms frame gives 0.02 s, and a 2 s hitch is cut down to 0.1 s.
        float frameDt = Math.min(MAX_FRAME_DT, (now - state.lastNanos) / 1_000_000_000.0f);
        state.lastNanos = now;
        if (frameDt > 0f) step(spec, state, player, frameDt, key);
        float open = state.open;
        // The wobble only plays while airborne and scales with open; with open 0.8 and wobble 1 it
        // adds up to ±0.12.
        if (spec.wobble() > 0f && open > 0.001f && !player.method_24828()) {
            open += (float) Math.sin(state.wobblePhase) * spec.wobble() * 0.15f * open;
        }
        // Returning null lets the caller skip the transform when the part is shut.
        if (Math.abs(open) < 0.0001f) {
            return null;
        }
        return spec.transform(open);
    }

    /**
     * Step the spring by the full frame delta in fixed {@link #STEP} increments. While a
     * fall target is set the spring pulls toward it; otherwise a constant gravity closes it.
     */
    private static void step(Spec spec, State state, class_1657 player, float frameDt, String key) {
        boolean onGround = player.method_24828();
        float target = fallTarget(spec, player);

        // Landing: push the spring shut in proportion to how open it was, scaled by the
        // slam strength, and play the landing sound.
        if (onGround && !state.wasOnGround) {
            // Landing at open 0.5 with slamStrength 100 subtracts 3 from the velocity, so the
            // integration below drives the part into the floor, where it may bounce.
            state.vel -= state.open * 6f * (spec.slamStrength() / 100f);
            // fallSounded also covers short falls that never opened past the threshold, so every
            // fall that played a fall sound also gets a landing sound.
            if (state.fallSounded || state.open > SOUND_OPEN) {
                PhysicsSounds.land(spec.sounds(), key, Math.min(1f, 0.4f + state.open));
            }
            state.fallSounded = false;
        }
        // Play the fall sound once per fall, when the target passes the sound threshold.
        if (!onGround && !state.fallSounded && target > SOUND_OPEN) {
            PhysicsSounds.fall(spec.sounds(), key, Math.min(1f, 0.4f + target));
            state.fallSounded = true;
        }
        state.wasOnGround = onGround;
        // The phase advances by wobbleSpeed turns per second and is wrapped after 1000 turns,
        // which keeps the float precise enough for Math.sin.
        state.wobblePhase += frameDt * spec.wobbleSpeed() * 6.2831855f;
        if (state.wobblePhase > 6283.1855f) state.wobblePhase -= 6283.1855f;

        // Stiffness is the open speed; damping is 2*sqrt(stiffness) scaled by openDamping.
        float stiffness = spec.openSpeed();
        // With the defaults, stiffness is 25 and damping is 2*5*0.6 = 6, below the 10 a critically
        // damped unit mass would need, so the spring overshoots slightly.
        float damping = 2.0f * (float) Math.sqrt(stiffness) * spec.openDamping();
        float gravity = spec.closeGravity();
        float remaining = frameDt;
        // A 0.02 s frame runs two full 1/120 s steps plus one step of about 0.0033 s; the epsilon
        // stops float leftovers from adding empty steps.
        while (remaining > 1.0e-6f) {
            float step = Math.min(STEP, remaining);
            remaining -= step;
            // With no fall target, the spring force is replaced by a constant closing pull that
            // only the floor clamp stops.
            float accel = target > 0.0001f
                    ? stiffness * (target - state.open) - damping * state.vel
                    : -gravity;
            state.vel += accel * step;
            state.open += state.vel * step;
            if (state.open < 0f) {
                state.open = 0f;
                if (state.vel < 0f) {
                    // Hitting the floor at a velocity of -4 with bounce 0.35 rebounds at 1.4; at
                    // -0.8 the rebound of 0.28 falls below 0.35 and the part stays shut.
                    float bounce = -state.vel * spec.bounce();
                    // Don't micro-bounce forever against the floor once it's nearly at rest.
                    state.vel = bounce > 0.35f ? bounce : 0f;
                }
            }
            // Allow a touch of overshoot past the maximum open.
            float cap = Math.max(spec.maxOpen() * 1.15f, 0f);
            // With maxOpen 1.0 the cap is 1.15; upward velocity is cleared there so the part
            // doesn't stick to the cap.
            if (state.open > cap) {
                state.open = cap;
                if (state.vel > 0f) state.vel = 0f;
            }
        }
    }

    /**
     * How far a falling, airborne player swings the item open for {@code spec}, from the
     * distance fallen and the falling speed. It is 0 on the ground, in water, while flying
     * or while gliding.
     */
    private static float fallTarget(Spec spec, class_1657 player) {
        if (player.method_24828() || player.method_5799() || player.method_31549().field_7479
                || player.method_6128()) return 0.0f;
        float dist = player.field_6017;
        if (dist < spec.minFallDistance()) return 0.0f;
        // The falling speed is the negated vertical velocity, so rising or hovering counts as 0.
        float fall = class_3532.method_15363((float) -player.method_18798().field_1351, 0.0f, spec.fallSpeedMax());
        float frac = fall / spec.fallSpeedMax();
        float distFactor = class_3532.method_15363((dist - spec.minFallDistance()) / spec.fallDistanceMax(), 0.0f, 1.0f);
        float combined = class_3532.method_15363(frac + distFactor * 0.75f, 0.0f, 1.0f);
        // With the defaults, falling at 0.15 after 1 block gives frac 0.5 and distFactor 0.5, so
        // combined is 0.875 and the target is 0.875, capped by maxOpen.
        return Math.min(spec.maxOpen(), combined * spec.intensity() / 100.0f);
    }

    /**
     * Matching trims the name and ignores its case, so " Piston " gives SLIDE; an unknown name
     * gives null, which the callers treat as a missing mode.
     */
    private static Mode parseMode(String raw) {
        if (raw == null) return null;
        return switch (raw.trim().toLowerCase(Locale.ROOT)) {
            case "hinge", "lid", "rotate", "rotation", "tilt", "inclination", "chest" -> Mode.HINGE;
            case "slide", "piston", "translate", "translation", "lift", "rise", "barrel" -> Mode.SLIDE;
            default -> null;
        };
    }

    /**
     * The keys act as aliases in priority order: the first one present with a non-null value wins.
     */
    private static JsonElement first(JsonObject obj, String... keys) {
        for (String key : keys) {
            JsonElement el = obj.get(key);
            if (el != null && !el.isJsonNull()) return el;
        }
        return null;
    }

    private static String safeString(JsonElement element) {
        if (element == null || !element.isJsonPrimitive()) return null;
        try {
            return element.getAsString();
        } catch (RuntimeException ignored) {
            return null;
        }
    }

    /**
     * Non-numeric primitives and NaN or infinite values fall back to the default and never throw.
     */
    private static float readFloat(JsonObject obj, float fallback, String... keys) {
        JsonElement element = first(obj, keys);
        if (element == null || !element.isJsonPrimitive()) return fallback;
        try {
            float value = element.getAsFloat();
            return Float.isFinite(value) ? value : fallback;
        } catch (RuntimeException ignored) {
            return fallback;
        }
    }

    /**
     * A short array is padded with zeros, while a bad element anywhere drops the whole vector back
     * to the fallback rather than giving a partial vector.
     */
    private static float[] readVec(JsonElement element, int scalarAxis, float[] fallback) {
        if (element == null) return fallback;
        try {
            if (element.isJsonArray()) {
                JsonArray arr = element.getAsJsonArray();
                float[] out = new float[3];
                for (int i = 0; i < 3; i++) out[i] = i < arr.size() ? arr.get(i).getAsFloat() : 0f;
                return out;
            }
            if (element.isJsonPrimitive()) {
                float[] out = new float[] { 0f, 0f, 0f };
                out[scalarAxis] = element.getAsFloat();
                return out;
            }
        } catch (RuntimeException ignored) {
        }
        return fallback;
    }

    /**
     * Velocity is in open units per second; wasOnGround starts true so a new slot never begins
     * with a landing.
     */
    private static final class State {
        float open;
        float vel;
        long lastNanos;
        boolean wasOnGround = true;
        boolean fallSounded;
        float wobblePhase;
    }
}
