/*
 * Per-hand state for holding back vanilla's use animation while the mod draws the use itself:
 * whether a hand's use is suppressed, whether its mesh animation has started, and whether
 * suppression is forced. The item-in-hand hook clears it when it hands a using hand to vanilla.
 */
package punchy.client.render;

import java.util.EnumSet;

import net.minecraft.class_1268;

public final class UseAnimationSuppressor {
    private static final EnumSet<class_1268> SUPPRESSED = EnumSet.noneOf(class_1268.class);
    private static final EnumSet<class_1268> MESH_STARTED = EnumSet.noneOf(class_1268.class);
    private static boolean forced;

    private UseAnimationSuppressor() {
    }

    public static void clear(class_1268 hand) {
        SUPPRESSED.remove(hand);
    }

    public static void clearMeshStart(class_1268 hand) {
        MESH_STARTED.remove(hand);
    }

    public static void force(boolean force) {
        forced = force;
    }
}
