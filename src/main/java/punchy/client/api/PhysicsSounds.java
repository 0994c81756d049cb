/*
 * Sounds of physics-driven parts: read reads the optional sound keys of a physics entry into a
 * Spec, with default speeds for the moving and the impact sound; fall and land play them. A null
 * Spec plays nothing. Keys: "fall_sound" and "land_sound" (sound ids), "sound_volume" (1),
 * "fall_sound_speed" and "land_sound_speed" (the pitch), each also in camelCase. The strength
 * scales the volume.
 */
package punchy.client.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3414;

public final class PhysicsSounds {
    private PhysicsSounds() {
    }

    /** The sounds of one physics entry; a null sound id plays nothing. */
    public record Spec(String fallSound, String landSound, float volume, float fallSpeed, float landSpeed) {
    }

    /** Null when the entry names no sound. */
    public static Spec read(JsonObject json, float moveSpeed, float impactSpeed) {
        String fall = sound(json, "fall_sound", "fallSound");
        String land = sound(json, "land_sound", "landSound");
        if (fall == null && land == null) {
            return null;
        }
        return new Spec(fall, land,
                number(json, 1.0F, "sound_volume", "soundVolume"), number(json, moveSpeed, "fall_sound_speed", "fallSoundSpeed"),
                number(json, impactSpeed, "land_sound_speed", "landSoundSpeed"));
    }

    public static void fall(Spec spec, String key, float strength) {
        if (spec != null) {
            play(spec.fallSound(), spec.volume() * strength, spec.fallSpeed());
        }
    }

    public static void land(Spec spec, String key, float strength) {
        if (spec != null) {
            play(spec.landSound(), spec.volume() * strength, spec.landSpeed());
        }
    }

    /** Played at the local player, as the game plays an entity's sound. */
    private static void play(String sound, float volume, float pitch) {
        class_310 client = class_310.method_1551();
        class_2960 id = sound == null ? null : class_2960.method_12829(sound);
        if (id != null && client != null && client.field_1724 != null) {
            client.field_1724.method_5783(class_3414.method_47908(id), volume, pitch);
        }
    }

    private static JsonElement first(JsonObject json, String... keys) {
        for (String key : keys) {
            if (json.has(key) && !json.get(key).isJsonNull()) {
                return json.get(key);
            }
        }
        return null;
    }

    /** A sound id that is not a string reads as none. */
    private static String sound(JsonObject json, String... keys) {
        return first(json, keys) instanceof JsonPrimitive value && value.isString() ? value.getAsString() : null;
    }

    /** A value that is not a number reads as the fallback. */
    private static float number(JsonObject json, float fallback, String... keys) {
        return first(json, keys) instanceof JsonPrimitive value && value.isNumber() ? value.getAsFloat() : fallback;
    }
}
