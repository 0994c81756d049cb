/*
 * Follows eating and drinking: while a consume animation finishes, equip changes wait, and the
 * arm keeps showing the consumed stack with its consume type ("useEat" or "useDrink").
 */
package punchy.client.state;

import net.minecraft.class_1306;
import net.minecraft.class_1799;

public final class ConsumeStateMachine {
    private ConsumeStateMachine() {
    }

    public static boolean isEquipBlockedByConsumeAnimation() {
        throw new UnsupportedOperationException("issue 3: Animation core");
    }

    /** The stack the arm shows while its consume animation finishes, or null. */
    public static class_1799 getForcedRenderStack(class_1306 arm) {
        throw new UnsupportedOperationException("issue 3: Animation core");
    }

    /** "useEat", "useDrink" or null. */
    public static String getForcedConsumeTypeForArm(class_1306 arm) {
        throw new UnsupportedOperationException("issue 3: Animation core");
    }
}
