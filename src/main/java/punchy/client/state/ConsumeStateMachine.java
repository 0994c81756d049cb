/*
 * Follows eating and drinking. When a use with the eat or drink animation runs to its end, the
 * arm keeps showing the consumed stack with its consume type ("useEat" or "useDrink") for
 * FINISH_TICKS, and equip changes wait meanwhile.
 */
package punchy.client.state;

import net.minecraft.class_1306;
import net.minecraft.class_1799;
import net.minecraft.class_1839;
import net.minecraft.class_310;
import net.minecraft.class_746;

import punchy.client.animation.PunchyAnimationManager;

public final class ConsumeStateMachine {
    static final int FINISH_TICKS = 6;

    private static class_1306 usingArm;
    private static class_1799 usingStack;
    private static String usingType;
    private static int lastRemaining;
    private static class_1306 finishArm;
    private static class_1799 finishStack;
    private static String finishType;
    private static int finishLeft;

    private ConsumeStateMachine() {
    }

    public static void tick(class_310 client) {
        class_746 player = client.field_1724;
        if (finishLeft > 0 && --finishLeft == 0) {
            finishStack = null;
            finishType = null;
        }
        class_1839 animation = player.method_6115() ? player.method_6030().method_7976() : null;
        if (animation == class_1839.field_8950 || animation == class_1839.field_8946) {
            usingArm = PunchyAnimationManager.getUseArm(client, player.method_6058());
            usingStack = player.method_6030().method_7972();
            usingType = animation == class_1839.field_8950 ? "useEat" : "useDrink";
            lastRemaining = player.method_6014();
            return;
        }
        if (usingStack != null && lastRemaining <= 1) {
            finishArm = usingArm;
            finishStack = usingStack;
            finishType = usingType;
            finishLeft = FINISH_TICKS;
        }
        usingStack = null;
    }

    public static boolean isEquipBlockedByConsumeAnimation() {
        return finishLeft > 0;
    }

    /** The stack the arm shows while its consume animation finishes, or null. */
    public static class_1799 getForcedRenderStack(class_1306 arm) {
        return finishLeft > 0 && arm == finishArm ? finishStack : null;
    }

    /** "useEat", "useDrink" or null. */
    public static String getForcedConsumeTypeForArm(class_1306 arm) {
        return finishLeft > 0 && arm == finishArm ? finishType : null;
    }
}
