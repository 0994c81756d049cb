// Stand-in for Minecraft's ItemCooldowns (intermediary class_1796), for building and running the mod outside the game.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1796 {
    private final Map<class_1792, Integer> remaining = new HashMap<>();

    public boolean method_7904(class_1792 item) { return remaining.getOrDefault(item, 0) > 0; }

    /** addCooldown. */
    public void method_7906(class_1792 item, int ticks) { remaining.put(item, ticks); }

    void tick() { remaining.replaceAll((item, ticks) -> ticks - 1); }
}
