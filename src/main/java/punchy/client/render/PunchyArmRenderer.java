/*
 * Draws the first-person arms for the hands the mod owns, at the head of vanilla's hand pass. For
 * each such hand it draws the player's arm (posed by the arms' clip, swinging with the walk where
 * the mod takes off vanilla's bob), then the held item at the posed arm's hand, as the game's
 * held-item layer draws it: a Bedrock item model, else a custom item model, else vanilla's item
 * draw with the third-person display context of that side. The local player's item floats up
 * while falling, a slime ball or block squashes and stretches, and a fishing rod's drawn tip is
 * kept for its line; a slim arm holds it half a pixel in. It also
 * holds the baseline use transform that the item-in-hand mixin swaps around vanilla's item draw.
 */
package punchy.client.render;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.class_1007;
import net.minecraft.class_1268;
import net.minecraft.class_1306;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_591;
import net.minecraft.class_630;
import net.minecraft.class_742;
import net.minecraft.class_746;
import net.minecraft.class_759;
import net.minecraft.class_7833;
import net.minecraft.class_7923;
import net.minecraft.class_804;
import net.minecraft.class_811;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

import punchy.client.animation.PunchyAnimationManager;
import punchy.client.bedrockitems.BedrockItemSystem;
import punchy.client.state.HandEquipStateMachine;
import punchy.client.state.MovementStateMachine;
import punchy.config.PunchyConfig;
import punchy.mixin.client.accessor.PlayerModelAccessor;

public final class PunchyArmRenderer {
    /** How far the arms swing with the walk, in degrees per unit of bob. */
    private static final float WALK_SWING_DEGREES = 40.0F;
    private static class_804 baselineUseTransform;
    private static boolean drawingItem;
    /** The hand pass (its pose stack, new each frame) whose fall lifts are stepped, and those lifts. */
    private static class_4587 liftFrame;
    private static final Map<class_1268, Float> LIFTS = new EnumMap<>(class_1268.class);

    private PunchyArmRenderer() {
    }

    public static void renderFirstPerson(class_759 renderer, class_746 player, float partialTick, class_4587 pose, class_4597.class_4598 buffers, int packedLight) {
        class_310 mc = class_310.method_1551();
        SlimeInHandPhysics.get().updateFrame(player);
        if (player == null || !PunchyConfig.isModEnabled() || !mc.field_1690.method_31044().method_31034() || shouldHideAboveInterface(mc)) {
            return;
        }
        for (class_1268 hand : class_1268.values()) {
            if (ownsHand(player, hand, PunchyConfig.emptyHandVanilla(), PunchyConfig.showEmptyOffhand())
                    && !HandEquipStateMachine.shouldAllowVanillaHandOut(hand)
                    && (!PunchyConfig.isHandBlacklisted(player, hand)
                    || PunchyAnimationManager.shouldKeepBlacklistedOppositeHandForDualHanded(mc, hand))) {
                renderHand(renderer, player, hand, partialTick, pose, buffers, packedLight);
            }
        }
    }

    /**
     * Whether the mod draws this hand as far as its stack goes: an empty main hand unless empty
     * hands stay vanilla, an empty off hand only when it is to be shown.
     */
    public static boolean ownsHand(class_742 player, class_1268 hand, boolean emptyHandVanilla, boolean showEmptyOffhand) {
        if (!player.method_5998(hand).method_7960()) {
            return true;
        }
        return hand == class_1268.field_5810 ? showEmptyOffhand : !emptyHandVanilla;
    }

    /**
     * Draws one hand's arm, then its held item at the posed arm's hand, placed there as the game's
     * held-item layer places it in third person.
     */
    public static void renderHand(class_759 renderer, class_742 player, class_1268 hand, float partialTick, class_4587 pose, class_4597 buffers, int packedLight) {
        class_1306 arm = hand == class_1268.field_5808 ? player.method_6068() : player.method_6068().method_5928();
        boolean right = arm == class_1306.field_6183;
        float side = right ? 1.0F : -1.0F;
        class_1007 playerRenderer = class_310.method_1551().method_1561().method_3953(player);
        class_591<?> model = playerRenderer.method_4038();
        class_630 part = right ? model.field_3401 : model.field_27433;

        pose.method_22903();
        pose.method_46416(side * 0.64000005F, -0.6F, -0.71999997F);
        pose.method_22907(class_7833.field_40716.rotationDegrees(side * 45.0F));
        pose.method_46416(side * -1.0F, 3.6F, 3.5F);
        pose.method_22907(class_7833.field_40718.rotationDegrees(side * 120.0F));
        pose.method_22907(class_7833.field_40714.rotationDegrees(200.0F));
        pose.method_22907(class_7833.field_40716.rotationDegrees(side * -135.0F));
        pose.method_46416(side * 5.6F, 0.0F, 0.0F);
        part.method_41923();
        float restX = part.field_3657;
        float restY = part.field_3656;
        float restZ = part.field_3655;
        applyArmPose(player, right, partialTick, part);
        // The item's frame, kept before the arm is drawn (drawing resets the part): the posed arm's
        // hand, -90 degrees about X, 180 about Y, and in to the palm. A slim arm is a pixel
        // narrower, so the hand and its item sit half a pixel further in.
        float slim = ((PlayerModelAccessor) model).punchy$isSlim() ? side * 0.5F : 0.0F;
        pose.method_22903();
        part.field_3657 += slim;
        part.method_22703(pose);
        part.field_3657 -= slim;
        pose.method_22907(class_7833.field_40714.rotationDegrees(-90.0F));
        pose.method_22907(class_7833.field_40716.rotationDegrees(180.0F));
        pose.method_46416(side / 16.0F, 0.125F, -0.625F);
        Matrix4f itemPose = new Matrix4f(pose.method_23760().method_23761());
        Matrix3f itemNormal = new Matrix3f(pose.method_23760().method_23762());
        pose.method_22909();
        // The player renderer draws the arm from its rest pose, so the move from there to the posed
        // one goes onto the pose stack.
        part.method_22703(pose);
        pose.method_46416(-restX / 16.0F, -restY / 16.0F, -restZ / 16.0F);
        part.method_41923();
        if (right) {
            playerRenderer.method_4220(pose, buffers, packedLight, player);
        } else {
            playerRenderer.method_4221(pose, buffers, packedLight, player);
        }
        ArmorSleeves.render(player, right, pose, buffers, packedLight, partialTick);
        pose.method_22909();

        class_746 local = player instanceof class_746 self ? self : null;
        class_1799 stack = local != null
                ? PunchyAnimationManager.resolveRenderStack(local, arm, player.method_5998(hand)) : player.method_5998(hand);
        if (stack.method_7960()) {
            return;
        }
        pose.method_22903();
        pose.method_23760().method_23761().set(itemPose);
        pose.method_23760().method_23762().set(itemNormal);
        if (local != null) {
            // The local player's item floats up the screen while falling (the lift steps once a
            // frame, however often the hand is drawn in it), and a slime ball or block squashes and
            // stretches along the screen's axes about the item's middle.
            if (pose != liftFrame) {
                liftFrame = pose;
                LIFTS.clear();
            }
            pose.method_23760().method_23761().translateLocal(0.0F, LIFTS.computeIfAbsent(hand, h -> InHandFallPhysics.update(local, h)), 0.0F);
            String id = class_7923.field_41178.method_10221(stack.method_7909()).toString();
            if (id.equals("minecraft:slime_ball") || id.equals("minecraft:slime_block")) {
                Quaternionf toItem = pose.method_23760().method_23761().getNormalizedRotation(new Quaternionf());
                pose.method_22907(new Quaternionf(toItem).conjugate());
                if (id.equals("minecraft:slime_ball")) {
                    SlimeInHandPhysics.get().applySlimeBall(pose, hand, partialTick);
                } else {
                    SlimeInHandPhysics.get().applySlimeBlock(pose, hand, partialTick);
                }
                pose.method_22907(toItem);
            }
            FishingLineAttachment.begin(local, arm, stack);
        }
        try {
            boolean drawn = local != null
                    && (BedrockItemSystem.get().tryRenderItem(stack, local, arm, pose, buffers, packedLight, partialTick, true)
                    || CustomItemModelRenderer.tryRender(stack, local, arm, pose, buffers, packedLight, partialTick));
            if (!drawn) {
                drawingItem = true;
                try {
                    renderer.method_3233(player, stack, right ? class_811.field_4320 : class_811.field_4323, !right, pose, buffers, packedLight);
                } finally {
                    drawingItem = false;
                }
            }
        } finally {
            if (local != null) {
                FishingLineAttachment.end();
            }
        }
        pose.method_22909();
    }

    /**
     * Poses the arm part with the arms' clip (by bone name, "rightArm" or "leftArm") and the walk
     * swing; the part keeps the pose until it is reset.
     */
    private static void applyArmPose(class_742 player, boolean right, float partialTick, class_630 part) {
        PunchyAnimationManager.POSE_HANDLER.applyTransformations(Map.of(right ? "rightArm" : "leftArm", part), partialTick, true);
        // The mod's walk in place of vanilla's bob, only where the hand pass took that bob off:
        // the arms swing with the walk, fully with custom walk on, else as far as the sprint blend
        // goes.
        float walk = PunchyConfig.enableCustomWalk() ? 1.0F
                : PunchyConfig.enableSprintArmSwing() ? MovementStateMachine.get().getSprintBlendAlpha() : 0.0F;
        if (walk > 0.0F && HandRenderBobContext.hasBobSample() && HandRenderBobContext.isBobTakenOff()) {
            float swing = class_3532.method_15374(HandRenderBobContext.getLastWalkDist() * (float) Math.PI)
                    * HandRenderBobContext.getLastBob() * WALK_SWING_DEGREES * walk;
            part.field_3654 += (float) Math.toRadians(right ? swing : -swing);
        }
    }

    /** With a screen open and hideHandsInScreens set, no first-person hand is drawn. */
    public static boolean shouldHideAboveInterface(class_310 mc) {
        return mc != null && mc.field_1755 != null && PunchyConfig.hideHandsInScreens();
    }

    /** The display transform that resource packs give the stack in this context, or null. */
    public static class_804 resolveBaselineUseTransform(class_1799 stack, class_811 context, class_1309 entity) {
        return entity == null ? null : ResourcePackItemTransformResolver.resolve(stack, context);
    }

    public static class_804 getBaselineUseTransform() {
        return baselineUseTransform;
    }

    public static void setBaselineUseTransform(class_804 transform) {
        baselineUseTransform = transform;
    }

    /** True while the mod hands one of its held items to vanilla's item draw. */
    public static boolean shouldForceVanillaDisplay() {
        return drawingItem;
    }
}
