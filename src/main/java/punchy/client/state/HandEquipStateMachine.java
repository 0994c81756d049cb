/*
 * Follows what each hand holds. Once a tick it compares each hand's stack with the one seen
 * before (StackDiff.equipChanged); a change starts that hand's equip for EQUIP_TICKS: the arm
 * plays its "hand_in" clip, the item animations get the "hand_in" type, and the off hand shows
 * its old stack for the first half. While a consume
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
            EQUIP_LEFT.computeIfPresent(hand, (h, left) -> left > 1 ? left - 1 : null);
            if (ConsumeStateMachine.isEquipBlockedByConsumeAnimation()) {
                continue;
            }
            class_1799 now = player == null ? class_1799.field_8037 : player.method_5998(hand).method_7972();
            class_1799 before = SEEN.put(hand, now);
            if (before != null && StackDiff.equipChanged(before, now)) {
                PREVIOUS.put(hand, before);
                EQUIP_LEFT.put(hand, EQUIP_TICKS);
                PunchyAnimationManager.playArmClip(client, hand, "hand_in");
                ItemAnimationManager.forceTypeOnce(hand, "hand_in");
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
        Integer left = EQUIP_LEFT.get(class_1268.field_5810);
        if (left != null && left > EQUIP_TICKS / 2) {
            return PREVIOUS.getOrDefault(class_1268.field_5810, class_1799.field_8037);
        }
        return player == null ? class_1799.field_8037 : player.method_6079();
    }
}
