/*
 * Follows item use. The visual use epoch grows by one each tick a new use starts. While the mod
 * draws a hand that toots a horn, the vanilla use transform for that hand is masked.
 */
package punchy.client.state;

import net.minecraft.class_1268;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1839;
import net.minecraft.class_310;

import punchy.config.PunchyConfig;

public final class UseItemStateMachine {
    private static long visualUseItemEpoch;
    private static boolean wasUsing;

    private UseItemStateMachine() {
    }

    public static void tick(class_310 client) {
        boolean using = client != null && client.field_1724 != null && client.field_1724.method_6115();
        if (using && !wasUsing) {
            visualUseItemEpoch++;
        }
        wasUsing = using;
    }

    public static long getVisualUseItemEpoch() {
        return visualUseItemEpoch;
    }

    public static boolean shouldMaskVanillaHornUse(class_1657 player, class_1268 hand) {
        if (player == null || hand == null || !PunchyConfig.isModEnabled() || !player.method_6115()
                || player.method_6058() != hand || PunchyConfig.isHandBlacklisted(player, hand)) {
            return false;
        }
        class_1799 stack = player.method_6030();
        return stack != null && !stack.method_7960() && stack.method_7976() == class_1839.field_39058;
    }
}
