/*
 * The tuning, read with Gson from punchy_tuning.json in the game's config folder (the field names
 * are the JSON keys): per-item custom animation entries with their optional world triggers
 * (weather, time of day, nearby blocks, biome), in-hand profiles, particle emitters and bone
 * physics. Boxed fields are null when the key is absent.
 * load() reads the file again; the resource reload calls it. The static methods give the
 * preferred animation source ("mix option": an animation pack id) for a stack or one of its
 * entries.
 */
package punchy.config;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1799;

import punchy.client.render.ToolTuning;

public final class PunchyTuningConfig {
    private static PunchyTuningConfig current;

    public List<CustomAnimationEntry> custom_animations = new ArrayList<>();
    /** In-hand profiles (ToolTuning.resolveProfile). */
    public List<ToolTuning.Profile> profiles = new ArrayList<>();
    /** Particle emitters on item model bones: {"items", "bone", "particle", "interval"} (ToolTuning.getParticleEmitters). */
    public List<JsonObject> particle_emitters = new ArrayList<>();
    /** Bone physics per item: {"items", "bones": {"<bone>": <spec>}} (ToolTuning.getSpecificBonePhysics). */
    public List<BonePhysicsEntry> bone_physics = new ArrayList<>();

    private PunchyTuningConfig() {
    }

    public static synchronized PunchyTuningConfig get() {
        if (current == null) {
            load();
        }
        return current;
    }

    public static synchronized void load() {
        Path file = FabricLoader.getInstance().getConfigDir().resolve("punchy_tuning.json");
        PunchyTuningConfig read = null;
        if (Files.isRegularFile(file)) {
            try (Reader reader = Files.newBufferedReader(file)) {
                read = new Gson().fromJson(reader, PunchyTuningConfig.class);
            } catch (Exception e) {
                System.err.println("[punchy] unreadable " + file + ": " + e.getMessage());
            }
        }
        current = read != null ? read : new PunchyTuningConfig();
        ToolTuning.clearCache();
    }

    /** The entry's own mix option, else the stack's. */
    public static String getMixPreferredOptionForEntry(class_1799 stack, CustomAnimationEntry entry) {
        return entry != null && entry.mix != null ? entry.mix : getMixPreferredOptionForStack(stack);
    }

    /** The first mix option among the stack's entries, or null for no preference. */
    public static String getMixPreferredOptionForStack(class_1799 stack) {
        for (CustomAnimationEntry entry : ToolTuning.getCustomItemAnimation(stack)) {
            if (entry.mix != null) {
                return entry.mix;
            }
        }
        return null;
    }

    /** One animation for an action type; the clip name is animation, else name, else var_1. */
    public static final class CustomAnimationEntry {
        public String type;
        public List<String> items;
        public String animation;
        public String name;
        public String var_1;
        /** The animation pack whose clip is preferred when several packs have one by this name. */
        public String mix;
        /** Staged use (useItem_v2): start clip, loop clip while held, end clip on release. */
        public String start;
        public String looping;
        public String end;
        public String throw_animation;
        public String pull_animation;
        /** Clip that continues once this intro clip ends, while the entry still matches. */
        public String keep_looping;
        public Boolean isJavaBlock;
        public Boolean skip_blend_in;
        public Boolean skip_blend_out;
        public Boolean blend_from_current_origin;
        public Boolean disable_swim_animation;
        public Float loop_speed_max;
        public Float loop_speed_ramp;
        /** For "falling": the least expected fall, in blocks. */
        public Float min_blocks;
        public List<String> when;
        public List<String> unless;
        public List<String> requires_mods;
        public Boolean in_water;
        public Boolean inside_water;
        public WeatherDetection weather_detection;
        public TimeDetection time_detection;
        public BlockDetection block_detection;
        public BiomeDetection biome_detection;
    }

    public static final class WeatherDetection {
        public Boolean raining;
        public Boolean thundering;
        public Boolean clear;
    }

    /** Day time in ticks (0..23999); min above max wraps past midnight; range [min, max] wins. */
    public static final class TimeDetection {
        public Integer min;
        public Integer max;
        public List<Integer> range;
    }

    /** Block ids or #tags searched in a cube of the radius around the player, shifted by the offset. */
    public static final class BlockDetection {
        public String block;
        public List<String> blocks;
        public Integer radius;
        public Integer offsetX;
        public Integer offsetY;
        public Integer offsetZ;
    }

    /** Items: ids or #tags, none = every item; bones as BedrockItemDefinition.parseBonePhysics reads them. */
    public static final class BonePhysicsEntry {
        public List<String> items;
        public JsonElement bones;
    }

    public static final class BiomeDetection {
        public String biome;
        public List<String> biomes;
        public Integer radius;
        public Integer offsetX;
        public Integer offsetY;
        public Integer offsetZ;
    }
}
