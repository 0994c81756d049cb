/*
 * Tells whether a stack is a spear (a real spear, or an item used the trident's way), so its use
 * counts as a charged use like a bow's or a trident's.
 */
package punchy.client.state;

import net.minecraft.class_1799;

public final class SpearStateMachine {
    private SpearStateMachine() {
    }

    public static boolean isSpearStack(class_1799 stack) {
        return stack != null && !stack.method_7960() && (ThrowUse.realSpear(stack) || ThrowUse.tridentAnimation(stack));
    }
}
