/*
 * The in-hand helpers inside the item renderer's draw: the display context for the left-hand bow
 * test around the whole draw, and the bow turned half round about its middle (about the axis that
 * test finds) when it says so; while the mod's baseline use transform is set, that transform in
 * place of the model's display transform; a pack's creature bucket drawn split in place of the model draw; and, as each model is
 * drawn, a held fishing rod's tip captured for the line.
 */
package punchy.mixin.client;

import net.minecraft.class_1087;
import net.minecraft.class_1799;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_804;
import net.minecraft.class_811;
import net.minecraft.class_918;

import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import punchy.client.render.CreatureBucketAnimator;
import punchy.client.render.FishingLineAttachment;
import punchy.client.render.LeftBowRender;
import punchy.client.render.PunchyArmRenderer;
import punchy.mixin.client.accessor.ItemRendererInvoker;

@Mixin(class_918.class)
public class ItemRendererMixin {
    private static final String RENDER = "method_23179(Lnet/minecraft/class_1799;Lnet/minecraft/class_811;ZLnet/minecraft/class_4587;Lnet/minecraft/class_4597;IILnet/minecraft/class_1087;)V";
    private static final String MODEL_LISTS = "method_23182(Lnet/minecraft/class_1087;Lnet/minecraft/class_1799;IILnet/minecraft/class_4587;Lnet/minecraft/class_4588;)V";

    @Inject(method = RENDER, at = @At("HEAD"))
    private void punchy$begin(class_1799 stack, class_811 context, boolean leftHand, class_4587 pose, class_4597 buffers, int light, int overlay, class_1087 model, CallbackInfo ci) {
        LeftBowRender.begin(context);
    }

    @Inject(method = RENDER, at = @At("RETURN"))
    private void punchy$end(class_1799 stack, class_811 context, boolean leftHand, class_4587 pose, class_4597 buffers, int light, int overlay, class_1087 model, CallbackInfo ci) {
        LeftBowRender.end();
    }

    /** Before the model is moved to its corner, the pose's origin is the model's middle. */
    @Inject(method = RENDER, at = @At(value = "INVOKE", target = "Lnet/minecraft/class_4587;method_46416(FFF)V", ordinal = 0))
    private void punchy$turnLeftBow(class_1799 stack, class_811 context, boolean leftHand, class_4587 pose, class_4597 buffers, int light, int overlay, class_1087 model, CallbackInfo ci) {
        Vector3f axis = LeftBowRender.turns(model, stack);
        if (axis != null) {
            pose.method_22907(new Quaternionf().rotationAxis((float) Math.PI, axis));
        }
    }

    @Redirect(method = RENDER, at = @At(value = "INVOKE", target = "Lnet/minecraft/class_804;method_23075(ZLnet/minecraft/class_4587;)V"))
    private void punchy$applyBaselineUseTransform(class_804 display, boolean leftHand, class_4587 pose) {
        class_804 baseline = PunchyArmRenderer.getBaselineUseTransform();
        (baseline != null ? baseline : display).method_23075(leftHand, pose);
    }

    @Redirect(method = RENDER, at = @At(value = "INVOKE", target = "Lnet/minecraft/class_918;" + MODEL_LISTS))
    private void punchy$renderModel(class_918 self, class_1087 model, class_1799 stack, int light, int overlay, class_4587 pose, class_4588 consumer,
            class_1799 drawn, class_811 context, boolean leftHand) {
        if (CreatureBucketAnimator.shouldAnimate(stack, context)) {
            CreatureBucketAnimator.renderSplit((ItemRendererInvoker) self, model, stack, light, overlay, pose, consumer, leftHand);
        } else {
            ((ItemRendererInvoker) self).punchy$renderModelLists(model, stack, light, overlay, pose, consumer);
        }
    }

    @Inject(method = MODEL_LISTS, at = @At("HEAD"))
    private void punchy$captureRodTip(class_1087 model, class_1799 stack, int light, int overlay, class_4587 pose, class_4588 consumer, CallbackInfo ci) {
        FishingLineAttachment.capture(model, stack, pose.method_23760().method_23761());
    }
}
