/*
 * Remembers the last answer of a world trigger per detection object, with the level and packed
 * block position it was computed at, so a costly probe (the biome search) runs again only when
 * the player moves to another block or level.
 */
package punchy.client.api;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.class_1937;

public final class WorldTriggerMemo {
    private record Memo(class_1937 level, long packedPos, boolean answer) {
    }

    /** Weak keys: a reload's new detection objects leave the old memos to be collected (detections compare by identity). */
    private static final Map<Object, Memo> MEMOS = new WeakHashMap<>();

    private WorldTriggerMemo() {
    }

    /** Whether an answer is kept for this detection at this level and position. */
    public static boolean known(Object detection, class_1937 level, long packedPos) {
        Memo memo = MEMOS.get(detection);
        return memo != null && memo.level() == level && memo.packedPos() == packedPos;
    }

    public static boolean answer(Object detection) {
        Memo memo = MEMOS.get(detection);
        return memo != null && memo.answer();
    }

    public static void keep(Object detection, class_1937 level, long packedPos, boolean answer) {
        MEMOS.put(detection, new Memo(level, packedPos, answer));
    }
}
