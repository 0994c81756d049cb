// Stand-in for Minecraft's ModelManager (intermediary class_1092), for building and running the mod outside the game.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/** Holds the atlases by their texture id: the blocks atlas (items are in it too) and the armour trims atlas. */
public class class_1092 {
    private final Map<class_2960, class_1059> atlases = new HashMap<>();

    public class_1092() {
        for (class_2960 id : new class_2960[] {class_1059.field_17898, class_970.TRIMS_ATLAS}) atlases.put(id, new class_1059());
    }

    /** As in the game, an id that names no atlas fails with a NullPointerException. */
    public class_1059 method_24153(class_2960 location) {
        class_1059 atlas = atlases.get(location);
        if (atlas == null) throw new NullPointerException("No atlas " + location);
        return atlas;
    }
}
