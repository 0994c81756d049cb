/*
 * Follows item use. The visual use epoch grows by one each tick a new use starts. While an item is
 * used the arms play its use clip (the used stack's "useEat", "useDrink" or "useItem" entry, else
 * "use_eat", "use_drink" or "use_item"), stopped when the use ends; a use other than eating or
 * drinking gives its hand the persistent "useItem" item type. A fishing rod's hook coming out
 * forces "fishingRodThrow" on the rod's hand, its going back "fishingRodPull". While the mod
 * draws a hand that toots a horn, the vanilla use transform for that hand is masked.
 */
package punchy.client.state;

import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1839;
import net.minecraft.class_310;
import net.minecraft.class_746;

import punchy.client.animation.ItemAnimationManager;
import punchy.client.animation.PunchyAnimationManager;
import punchy.client.animation.data.AnimationClip;
import punchy.config.PunchyConfig;
import punchy.config.PunchyTuningConfig;
import punchy.mixin.client.accessor.PlayerFishingAccessor;

public final class UseItemStateMachine {
    private static long visualUseItemEpoch;
    private static boolean wasUsing;
    private static class_1268 itemTypeHand;
    private static AnimationClip activeClip;
    private static PunchyTuningConfig.CustomAnimationEntry activeEntry;
    private static boolean wasHooked;

    private UseItemStateMachine() {
    }

    public static void tick(class_310 client) {
        class_746 player = client == null ? null : client.field_1724;
        boolean using = player != null && player.method_6115();
        if (using && !wasUsing) {
            visualUseItemEpoch++;
            start(client, player);
        } else if (!using && wasUsing) {
            stop();
        }
        wasUsing = using;
        if (itemTypeHand != null) {
            // Set again each tick, as a fall replaces it while it lasts.
            ItemAnimationManager.setPersistentType(itemTypeHand, "useItem", null, true);
        }
        boolean hooked = player != null && ((PlayerFishingAccessor) player).punchy$getFishing() != null;
        class_1268 rodHand = player == null ? null : player.method_6047().method_31574(class_1802.field_8378) ? class_1268.field_5808
                : player.method_6079().method_31574(class_1802.field_8378) ? class_1268.field_5810 : null;
        if (hooked != wasHooked && rodHand != null) {
            ItemAnimationManager.forceTypeOnce(rodHand, hooked ? "fishingRodThrow" : "fishingRodPull");
        }
        wasHooked = hooked;
    }

    private static void start(class_310 client, class_746 player) {
        class_1268 hand = player.method_6058();
        class_1799 stack = player.method_6030();
        class_1839 action = stack.method_7976();
        String type = action == class_1839.field_8950 ? "useEat" : action == class_1839.field_8946 ? "useDrink" : "useItem";
        itemTypeHand = "useItem".equals(type) ? hand : null;
        List<PunchyTuningConfig.CustomAnimationEntry> entries = CustomAnimationResolver.findEntries(stack, type);
        PunchyTuningConfig.CustomAnimationEntry entry = entries.isEmpty() ? null : entries.get(0);
        AnimationClip clip = CustomAnimationResolver.resolveNamedOrTypeFallback(stack, type, entry, client, hand).clip();
        if (clip == null) {
            return;
        }
        PunchyAnimationManager.POSE_HANDLER.setActiveArm(PunchyAnimationManager.isDualHandedActive(client, clip, 0.0F)
                ? null : PunchyAnimationManager.getUseArm(client, hand));
        PunchyAnimationManager.POSE_HANDLER.setLooping(false);
        CustomAnimationResolver.applyLoopSpeed(entry);
        CustomAnimationResolver.playConfiguredClip(clip, entry, PunchyAnimationManager.clipSpeedMultiplier(clip),
                CustomAnimationResolver.shouldSkipBlendIn(entry), false);
        activeClip = clip;
        activeEntry = entry;
    }

    /** Clears the use's item type and stops its clip if the arms still play it. */
    private static void stop() {
        if (itemTypeHand != null) {
            ItemAnimationManager.clearPersistentType(itemTypeHand, "useItem");
            itemTypeHand = null;
        }
        if (activeClip != null && PunchyAnimationManager.POSE_HANDLER.getCurrentClip() == activeClip) {
            if (CustomAnimationResolver.shouldSkipBlendOut(activeEntry)) {
                PunchyAnimationManager.POSE_HANDLER.setBlendOutDurationNext(0.0F);
            }
            PunchyAnimationManager.POSE_HANDLER.stopImmediateWithBlendOut();
        }
        activeClip = null;
        activeEntry = null;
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
