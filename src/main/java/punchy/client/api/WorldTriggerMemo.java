/*
 * Remembers the last answer of a world trigger per detection object, with the level and packed
 * block position it was computed at, so a costly probe (the biome search) runs again only when
 * the player moves to another block or level.
 */
package punchy.client.api;

import net.minecraft.class_1937;

public final class WorldTriggerMemo {
    private WorldTriggerMemo() {
    }

    /** Whether an answer is kept for this detection at this level and position. */
    public static boolean known(Object detection, class_1937 level, long packedPos) {
        throw new UnsupportedOperationException("issue 3: Animation core");
    }

    public static boolean answer(Object detection) {
        throw new UnsupportedOperationException("issue 3: Animation core");
    }

    public static void keep(Object detection, class_1937 level, long packedPos, boolean answer) {
        throw new UnsupportedOperationException("issue 3: Animation core");
    }
}
