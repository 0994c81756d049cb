// Stand-in for Minecraft's Level (intermediary class_1937), for building and running the mod outside the game.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/**
 * Models a level as sparse maps of block states and biomes, with weather and time as plain fields
 * and a grid-walking ray cast.
 */
public class class_1937 {
    private final Map<class_2338, class_2680> blocks = new HashMap<>();
    private final Map<class_2338, class_6880<class_1959>> biomes = new HashMap<>();
    private class_6880<class_1959> defaultBiome = biome("minecraft:plains");
    /** Stand-in state the scenario runner sets. */
    public boolean raining, thundering;
    public long dayTime;

    public class_2680 method_8320(class_2338 pos) {
        return blocks.getOrDefault(pos, class_2246.field_10124.method_9564());
    }

    public class_3610 method_8316(class_2338 pos) { return method_8320(pos).method_26227(); }

    /** setBlockAndUpdate. */
    public boolean method_8501(class_2338 pos, class_2680 state) {
        if (state.method_26215()) blocks.remove(pos); else blocks.put(pos.method_10062(), state);
        return true;
    }

    public class_6880<class_1959> method_23753(class_2338 pos) { return biomes.getOrDefault(pos, defaultBiome); }

    /** Stand-in: sets the biome at a block (pos null: everywhere not set otherwise). */
    public void standin$setBiome(class_2338 pos, String id) {
        if (pos == null) defaultBiome = biome(id); else biomes.put(pos.method_10062(), biome(id));
    }

    private static class_6880<class_1959> biome(String id) {
        class_2960 location = class_2960.method_60654(id);
        if (!class_7923.standin$BIOME.method_10250(location)) throw new IllegalArgumentException("unknown biome " + id);
        return class_7923.standin$BIOME.method_47983(class_7923.standin$BIOME.method_10223(location));
    }

    public boolean method_8419() { return raining; }

    public boolean method_8546() { return thundering; }

    /** isRainingAt: raining and open to the sky. */
    public boolean method_8520(class_2338 pos) {
        // Any stored block at or above in the column counts as cover, and the biome is never
        // checked, unlike Minecraft, where a snowing biome gives no rain.
        if (!raining) return false;
        for (Map.Entry<class_2338, class_2680> e : blocks.entrySet()) {
            class_2338 p = e.getKey();
            if (p.method_10263() == pos.method_10263() && p.method_10260() == pos.method_10260() && p.method_10264() >= pos.method_10264()) {
                return false;
            }
        }
        return true;
    }

    public long method_8532() { return dayTime; }

    /** hasChunksAt: the stand-in world is always loaded. */
    public boolean method_33597(int minX, int minZ, int maxX, int maxZ) { return true; }

    /** clip: walks the block grid from the start to the end and stops in the first block that collides. */
    public class_3965 method_17742(class_3959 ctx) {
        class_243 a = ctx.from, b = ctx.to;
        double dx = b.field_1352 - a.field_1352, dy = b.field_1351 - a.field_1351, dz = b.field_1350 - a.field_1350;
        int x = class_3532.method_15357(a.field_1352), y = class_3532.method_15357(a.field_1351), z = class_3532.method_15357(a.field_1350);
        int sx = (int) Math.signum(dx), sy = (int) Math.signum(dy), sz = (int) Math.signum(dz);
        double tdx = sx == 0 ? Double.MAX_VALUE : 1 / Math.abs(dx);
        double tdy = sy == 0 ? Double.MAX_VALUE : 1 / Math.abs(dy);
        double tdz = sz == 0 ? Double.MAX_VALUE : 1 / Math.abs(dz);
        double tx = sx == 0 ? Double.MAX_VALUE : tdx * (sx > 0 ? x + 1 - a.field_1352 : a.field_1352 - x);
        double ty = sy == 0 ? Double.MAX_VALUE : tdy * (sy > 0 ? y + 1 - a.field_1351 : a.field_1351 - y);
        double tz = sz == 0 ? Double.MAX_VALUE : tdz * (sz > 0 ? z + 1 - a.field_1350 : a.field_1350 - z);
        double t = 0;
        while (true) {
            class_2338 pos = new class_2338(x, y, z);
            class_2680 state = method_8320(pos);
            boolean fluid = !state.method_26227().method_15769();
            // Every non-air block stops the ray as a full cube at its cell edge; Minecraft tests
            // the block's actual shape.
            if (!state.method_26215() && (!fluid || ctx.fluid != class_3959.class_242.field_1348)) {
                return new class_3965(a.method_1031(dx * t, dy * t, dz * t), pos, false);
            }
            if (tx <= ty && tx <= tz) {
                if (tx > 1) break;
                t = tx; x += sx; tx += tdx;
            } else if (ty <= tz) {
                if (ty > 1) break;
                t = ty; y += sy; ty += tdy;
            } else {
                if (tz > 1) break;
                t = tz; z += sz; tz += tdz;
            }
        }
        return new class_3965(b, class_2338.method_49637(b.field_1352, b.field_1351, b.field_1350), true);
    }
}
