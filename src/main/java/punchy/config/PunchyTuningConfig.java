/*
 * The tuning's data: per-item custom animation entries, read with Gson (the field names are the
 * JSON keys), with their optional world triggers (weather, time of day, nearby blocks, biome).
 * Boxed fields are null when the key is absent. The static methods give the preferred animation
 * source ("mix option") for a stack or one of its entries.
 */
package punchy.config;

import java.util.List;

import net.minecraft.class_1799;

public final class PunchyTuningConfig {
    private PunchyTuningConfig() {
    }

    public static String getMixPreferredOptionForEntry(class_1799 stack, CustomAnimationEntry entry) {
        throw new UnsupportedOperationException("issue 3: Animation core");
    }

    public static String getMixPreferredOptionForStack(class_1799 stack) {
        throw new UnsupportedOperationException("issue 3: Animation core");
    }

    /** One animation for an action type; the clip name is animation, else name, else var_1. */
    public static final class CustomAnimationEntry {
        public String type;
        public List<String> items;
        public String animation;
        public String name;
        public String var_1;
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

    public static final class BiomeDetection {
        public String biome;
        public List<String> biomes;
        public Integer radius;
        public Integer offsetX;
        public Integer offsetY;
        public Integer offsetZ;
    }
}
