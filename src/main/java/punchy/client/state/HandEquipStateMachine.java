/*
 * Follows what each hand holds. Once a tick it compares each hand's stack with the one seen
 * before (StackDiff.equipChanged); a change starts that hand's equip for EQUIP_TICKS: for the
 * first half the hand shows its old stack while the arm plays its "hand_out" clip and the item
 * animations get the "hand_out" type, then the new stack comes in with "hand_in". While a consume
 * animation finishes, changes wait. With vanillaHandOut set, a hand mid-equip is handed to
 * vanilla.
 */
package punchy.client.state;

import java.util.EnumMap;

import net.minecraft.class_1268;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_746;

import punchy.client.animation.ItemAnimationManager;
import punchy.client.animation.PunchyAnimationManager;
import punchy.config.PunchyConfig;

public final class HandEquipStateMachine {
    static final int EQUIP_TICKS = 8;

    private static final EnumMap<class_1268, class_1799> SEEN = new EnumMap<>(class_1268.class);
    private static final EnumMap<class_1268, class_1799> PREVIOUS = new EnumMap<>(class_1268.class);
    private static final EnumMap<class_1268, Integer> EQUIP_LEFT = new EnumMap<>(class_1268.class);

    private HandEquipStateMachine() {
    }

    public static void tick(class_310 client) {
        class_746 player = client == null ? null : client.field_1724;
        for (class_1268 hand : class_1268.values()) {
            Integer left = EQUIP_LEFT.computeIfPresent(hand, (h, ticks) -> ticks > 1 ? ticks - 1 : null);
            if (left != null && left == EQUIP_TICKS / 2) {
                PunchyAnimationManager.playArmClip(client, hand, "hand_in");
                ItemAnimationManager.forceTypeOnce(hand, "hand_in");
            }
            if (ConsumeStateMachine.isEquipBlockedByConsumeAnimation()) {
                continue;
            }
            class_1799 now = player == null ? class_1799.field_8037 : player.method_5998(hand).method_7972();
            class_1799 before = SEEN.put(hand, now);
            if (before != null && StackDiff.equipChanged(before, now)) {
                PREVIOUS.put(hand, before);
                EQUIP_LEFT.put(hand, EQUIP_TICKS);
                PunchyAnimationManager.playArmClip(client, hand, "hand_out");
                ItemAnimationManager.forceTypeOnce(hand, "hand_out");
            }
        }
    }

    public static boolean isEquipInProgress() {
        return !EQUIP_LEFT.isEmpty();
    }

    public static boolean isEquipInProgress(class_1268 hand) {
        return EQUIP_LEFT.containsKey(hand);
    }

    public static boolean shouldAllowVanillaHandOut(class_1268 hand) {
        return PunchyConfig.vanillaHandOut() && isEquipInProgress(hand);
    }

    public static class_1799 getVisualOffhandStack(class_1657 player) {
        return getVisualStack(class_1268.field_5810, player == null ? class_1799.field_8037 : player.method_6079());
    }

    /** The hand's old stack in the first half of its equip, else the current one. */
    public static class_1799 getVisualStack(class_1268 hand, class_1799 current) {
        Integer left = EQUIP_LEFT.get(hand);
        if (left != null && left > EQUIP_TICKS / 2) {
            return PREVIOUS.getOrDefault(hand, class_1799.field_8037);
        }
        return current;
    }
}
