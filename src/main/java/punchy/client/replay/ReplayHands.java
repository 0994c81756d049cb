/*
 * Draws the first-person arms of another player in view (a replayed or spectated player) the way
 * the mod draws the local player's, when the mod would own that hand.
 */
package punchy.client.replay;

import net.minecraft.class_1268;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_742;
import net.minecraft.class_759;

import punchy.client.render.PunchyArmRenderer;
import punchy.config.PunchyConfig;

public final class ReplayHands {
    private ReplayHands() {
    }

    public static boolean takesArm(class_759 renderer, class_742 player, float partialTick, class_1268 hand, class_4587 pose, class_4597 buffers, boolean emptyHandVanilla, boolean showEmptyOffhand) {
        if (!PunchyConfig.isModEnabled() || player == null || hand == null
                || PunchyConfig.isHandBlacklisted(player, hand)
                || !PunchyArmRenderer.ownsHand(player, hand, emptyHandVanilla, showEmptyOffhand)) {
            return false;
        }
        int light = class_310.method_1551().method_1561().method_23839(player, partialTick);
        PunchyArmRenderer.renderHand(renderer, player, hand, partialTick, pose, buffers, light);
        return true;
    }
}
