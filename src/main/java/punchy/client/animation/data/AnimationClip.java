/*
 * One animation clip from an animation pack, read from Bedrock's animation JSON: its name, length
 * in seconds, whether it loops or holds its last frame, per-bone rotation/position/scale
 * keyframes, and the sound, effect and particle ("particle_effects") markers on its timeline.
 * Effects can also be set on the whole clip ("effects": [...]) and a playback speed ("speed").
 * Callers compare clips by identity, so a loaded clip is one shared object.
 */
package punchy.client.animation.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Set;
import java.util.TreeMap;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.joml.Vector3f;

public final class AnimationClip {
    private final String name;
    private final boolean loop;
    private final boolean holdOnLastFrame;
    private final float length;
    private final float speed;
    /** Bone name, then channel name (rotation, position, scale), then keyframes by time. */
    private final Map<String, Map<String, NavigableMap<Float, Vector3f[]>>> bones = new LinkedHashMap<>();
    private final Set<String> effects = new HashSet<>();
    private final NavigableMap<Float, Set<String>> timeline = new TreeMap<>();
    private final NavigableMap<Float, Set<String>> sounds = new TreeMap<>();
    private final NavigableMap<Float, List<ParticleEffect>> particles = new TreeMap<>();

    /** A particle effect on the timeline: the particle's id, sent out from the locator bone. */
    public record ParticleEffect(String effect, String locator) {
    }

    private AnimationClip(String name, JsonObject json) {
        this.name = name;
        JsonElement loopValue = json.get("loop");
        holdOnLastFrame = loopValue != null && "hold_on_last_frame".equals(loopValue.getAsString());
        loop = loopValue != null && !holdOnLastFrame && loopValue.getAsBoolean();
        float last = 0.0F;
        JsonObject boneObjects = json.has("bones") ? json.getAsJsonObject("bones") : new JsonObject();
        for (Map.Entry<String, JsonElement> bone : boneObjects.entrySet()) {
            Map<String, NavigableMap<Float, Vector3f[]>> channels = new LinkedHashMap<>();
            for (String channel : new String[]{"rotation", "position", "scale"}) {
                JsonElement value = bone.getValue().getAsJsonObject().get(channel);
                if (value != null) {
                    NavigableMap<Float, Vector3f[]> keys = keyframes(value, "scale".equals(channel) ? 1.0F : 0.0F);
                    channels.put(channel, keys);
                    last = Math.max(last, keys.lastKey());
                }
            }
            bones.put(bone.getKey(), channels);
        }
        if (json.has("effects")) {
            json.getAsJsonArray("effects").forEach(e -> effects.add(e.getAsString()));
        }
        if (json.has("timeline")) {
            for (Map.Entry<String, JsonElement> marker : json.getAsJsonObject("timeline").entrySet()) {
                names(marker.getValue(), null, timeline.computeIfAbsent(Float.parseFloat(marker.getKey()), t -> new HashSet<>()));
            }
        }
        if (json.has("sound_effects")) {
            for (Map.Entry<String, JsonElement> marker : json.getAsJsonObject("sound_effects").entrySet()) {
                names(marker.getValue(), "effect", sounds.computeIfAbsent(Float.parseFloat(marker.getKey()), t -> new HashSet<>()));
            }
        }
        if (json.has("particle_effects")) {
            for (Map.Entry<String, JsonElement> marker : json.getAsJsonObject("particle_effects").entrySet()) {
                JsonArray list = marker.getValue().isJsonArray() ? marker.getValue().getAsJsonArray() : new JsonArray();
                if (!marker.getValue().isJsonArray()) {
                    list.add(marker.getValue());
                }
                for (JsonElement e : list) {
                    JsonObject o = e.getAsJsonObject();
                    particles.computeIfAbsent(Float.parseFloat(marker.getKey()), t -> new ArrayList<>())
                            .add(new ParticleEffect(o.get("effect").getAsString(), o.has("locator") ? o.get("locator").getAsString() : null));
                }
            }
        }
        length = json.has("animation_length") ? json.get("animation_length").getAsFloat() : last;
        speed = json.has("speed") ? json.get("speed").getAsFloat() : 1.0F;
    }

    /** Every clip of one animation file ({"animations": {"<name>": {...}}}), by name. */
    public static Map<String, AnimationClip> parseFile(JsonObject root) {
        Map<String, AnimationClip> clips = new LinkedHashMap<>();
        if (root.has("animations")) {
            for (Map.Entry<String, JsonElement> entry : root.getAsJsonObject("animations").entrySet()) {
                clips.put(entry.getKey(), new AnimationClip(entry.getKey(), entry.getValue().getAsJsonObject()));
            }
        }
        return clips;
    }

    /** A channel is a static value or keyframes by time; a keyframe is a value or {"pre", "post"}. */
    private static NavigableMap<Float, Vector3f[]> keyframes(JsonElement value, float fallback) {
        NavigableMap<Float, Vector3f[]> keys = new TreeMap<>();
        if (value.isJsonObject()) {
            for (Map.Entry<String, JsonElement> key : value.getAsJsonObject().entrySet()) {
                JsonElement frame = key.getValue();
                Vector3f pre;
                Vector3f post;
                if (frame.isJsonObject() && !frame.getAsJsonObject().has("vector")) {
                    JsonObject prePost = frame.getAsJsonObject();
                    post = vector(prePost.has("post") ? prePost.get("post") : prePost.get("pre"), fallback);
                    pre = prePost.has("pre") ? vector(prePost.get("pre"), fallback) : post;
                } else {
                    pre = post = vector(frame.isJsonObject() ? frame.getAsJsonObject().get("vector") : frame, fallback);
                }
                keys.put(Float.parseFloat(key.getKey()), new Vector3f[]{pre, post});
            }
        } else {
            Vector3f constant = vector(value, fallback);
            keys.put(0.0F, new Vector3f[]{constant, constant});
        }
        return keys;
    }

    /** [x, y, z] or one number for all three; a part that is not a number (an expression) counts as the fallback. */
    private static Vector3f vector(JsonElement value, float fallback) {
        if (value == null) {
            return new Vector3f(fallback);
        }
        if (!value.isJsonArray()) {
            return new Vector3f(number(value, fallback));
        }
        JsonArray array = value.getAsJsonArray();
        return new Vector3f(number(array.get(0), fallback), number(array.get(1), fallback), number(array.get(2), fallback));
    }

    private static float number(JsonElement value, float fallback) {
        try {
            return value.getAsFloat();
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /** A name, a list of names, or objects holding the name under key. */
    private static void names(JsonElement value, String key, Set<String> into) {
        if (value.isJsonArray()) {
            value.getAsJsonArray().forEach(v -> names(v, key, into));
        } else if (value.isJsonObject()) {
            if (key != null && value.getAsJsonObject().has(key)) {
                into.add(value.getAsJsonObject().get(key).getAsString());
            }
        } else {
            into.add(value.getAsString());
        }
    }

    public String getName() {
        return name;
    }

    public boolean isLoop() {
        return loop;
    }

    public boolean isHoldOnLastFrame() {
        return holdOnLastFrame;
    }

    public float getLength() {
        return length;
    }

    /** The clip's own playback speed ("speed"), 1 by default. */
    public float getSpeed() {
        return speed;
    }

    public Set<String> getBoneNames() {
        return bones.keySet();
    }

    /**
     * The channel's value at time t, or null when the bone has no such channel. Between two
     * keyframes the value goes linearly from the earlier one's post to the later one's pre.
     */
    public Vector3f sample(String bone, String channel, float t) {
        Map<String, NavigableMap<Float, Vector3f[]>> channels = bones.get(bone);
        NavigableMap<Float, Vector3f[]> keys = channels == null ? null : channels.get(channel);
        if (keys == null) {
            return null;
        }
        Map.Entry<Float, Vector3f[]> before = keys.floorEntry(t);
        Map.Entry<Float, Vector3f[]> after = keys.higherEntry(t);
        if (before == null) {
            return new Vector3f(after.getValue()[0]);
        }
        if (after == null) {
            return new Vector3f(before.getValue()[1]);
        }
        float progress = (t - before.getKey()) / (after.getKey() - before.getKey());
        return new Vector3f(before.getValue()[1]).lerp(after.getValue()[0], progress);
    }

    public boolean hasEffect(String effect) {
        return effects.contains(effect);
    }

    public boolean hasEffectAny(String effect) {
        return hasEffect(effect) || timeline.values().stream().anyMatch(names -> names.contains(effect));
    }

    /** Timeline markers at or before t, in time order. */
    public Set<Map.Entry<Float, Set<String>>> getTimelineEffectsUpTo(float t) {
        return timeline.headMap(t, true).entrySet();
    }

    /** Sound names keyed by their time in seconds. */
    public Map<Float, Set<String>> getSoundEffects() {
        return Collections.unmodifiableMap(sounds);
    }

    /** Sounds after start (excluded) up to end (included). */
    public Map<Float, Set<String>> getSoundEffectsBetween(float start, float end) {
        return end < start ? Map.of() : sounds.subMap(start, false, end, true);
    }

    /** Particle effects after start (excluded) up to end (included). */
    public Map<Float, List<ParticleEffect>> getParticleEffectsBetween(float start, float end) {
        return end < start ? Map.of() : particles.subMap(start, false, end, true);
    }

    public Set<String> getSoundEffectsAt(float t) {
        return sounds.getOrDefault(t, Set.of());
    }
}
