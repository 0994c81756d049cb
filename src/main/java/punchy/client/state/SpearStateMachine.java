/*
 * Follows spear use for the spear animations. isSpearStack tells whether a stack is a spear, so
 * its use counts as a charged use like a bow's or a trident's.
 */
package punchy.client.state;

import net.minecraft.class_1799;

public final class SpearStateMachine {
    private SpearStateMachine() {
    }

    public static boolean isSpearStack(class_1799 stack) {
        throw new UnsupportedOperationException("issue 3: Animation core");
    }
}
