/*
 * Follows block breaking. While the player keeps breaking a block with the attack key held, the
 * main hand's item animations get the persistent, looping "mining" type, cleared when it stops. A
 * change of the held stack meanwhile (StackDiff.miningChanged: not its damage alone) starts the
 * type again: it is cleared for that tick and set anew on the next.
 */
package punchy.client.state;

import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_310;

import punchy.client.animation.ItemAnimationManager;

public final class MiningStateMachine {
    private static class_1799 miningStack;

    private MiningStateMachine() {
    }

    public static void tick(class_310 client) {
        boolean mining = client.field_1724 != null && client.field_1761 != null && client.field_1761.method_2923()
                && client.field_1690.field_1886.method_1434();
        class_1799 now = mining ? client.field_1724.method_6047().method_7972() : null;
        if (now != null && (miningStack == null || !StackDiff.miningChanged(miningStack, now))) {
            ItemAnimationManager.setPersistentType(class_1268.field_5808, "mining", Boolean.TRUE, true);
            miningStack = now;
        } else if (miningStack != null) {
            ItemAnimationManager.clearPersistentType(class_1268.field_5808, "mining");
            miningStack = null;
        }
    }
}
