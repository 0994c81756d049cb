/*
 * Tells the falling state whether its clip should be skipped because the fall will end in water.
 */
package punchy.client.state;

import net.minecraft.class_1799;
import net.minecraft.class_746;

public final class FallOverWater {
    private FallOverWater() {
    }

    public static boolean suppressed(class_746 player, class_1799 stack) {
        throw new UnsupportedOperationException("issue 3: Animation core");
    }
}
