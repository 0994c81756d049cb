/*
 * Left and right display contexts. left tells whether a context is a left-hand one; picked gives
 * the context of the same person view on the requested side.
 */
package punchy.client.render;

import net.minecraft.class_1799;
import net.minecraft.class_811;

public final class HeldContexts {
    private HeldContexts() {
    }

    public static boolean left(class_811 context) {
        return context == class_811.field_4321 || context == class_811.field_4323;
    }

    public static class_811 picked(class_1799 stack, boolean left, class_811 context) {
        if (stack == null || stack.method_7960() || left(context) == left) {
            return context;
        }
        if (context == class_811.field_4321 || context == class_811.field_4322) {
            return left ? class_811.field_4321 : class_811.field_4322;
        }
        if (context == class_811.field_4320 || context == class_811.field_4323) {
            return left ? class_811.field_4323 : class_811.field_4320;
        }
        return context;
    }
}
