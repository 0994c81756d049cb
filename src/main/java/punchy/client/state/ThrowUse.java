/*
 * Gathers one-line static helpers for this package that read a stack's use action, its use
 * duration for a player, the player's selected slot, and whether the stack's item is on cooldown.
 */
package punchy.client.state;

import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1839;

public final class ThrowUse {
    private ThrowUse() {
    }

    static boolean tridentAnimation(class_1799 stack) {
        return stack.method_7976() == class_1839.field_8951;
    }

    static boolean realSpear(class_1799 stack) {
        return false;
    }

    static int useDuration(class_1799 stack, class_1657 player) {
        return stack.method_7935(player);
    }

    static int selectedSlot(class_1657 player) {
        return player.method_31548().field_7545;
    }

    static boolean onCooldown(class_1657 player, class_1799 stack) {
        return player.method_7357().method_7904(stack.method_7909());
    }
}
