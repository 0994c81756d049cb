/*
 * Draws the first-person hand a second time within method_3172 of class_757, but only when a
 * shader pack is active and SpatialGuiCompat reports it is handling the screen. One injection
 * records the pose stack passed to the original hand call. A later injection, placed before the
 * call to class_765.method_3315, takes that stack and repeats the hand call with it. The
 * punchy$handPoseStack field carries the stack between them, so the capture has to fire before the
 * replay in the same invocation.
 */
package punchy.mixin.client;

import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4599;
import net.minecraft.class_757;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import punchy.compat.IrisShaderPackCompat;
import punchy.compat.SpatialGuiCompat;

/**
 * Renders the first-person hand again when a shader pack is in use and Spatial Gui is handling the screen.
 */
@Mixin(class_757.class)
public class SpatialGuiShaderHandMixin {
    @Shadow @Final private class_4599 field_20948;
    /**
     * Holds the pose stack seen at the last hand call. It is null at every point except the
     * stretch between capture and replay.
     */
    @Unique
    private class_4587 punchy$handPoseStack;

    @ModifyArg(method = "method_3172(Lnet/minecraft/class_4184;FLorg/joml/Matrix4f;)V",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/class_759;method_22976(FLnet/minecraft/class_4587;Lnet/minecraft/class_4597$class_4598;Lnet/minecraft/class_746;I)V"),
            index = 1,
            require = 1)
    private class_4587 punchy$keepHandPoseStack(class_4587 poseStack) {
        // Only records the argument. Returning it unchanged leaves the original hand call exactly
        // as it was.
        punchy$handPoseStack = poseStack;
        return poseStack;
    }

    @Inject(method = "method_3172(Lnet/minecraft/class_4184;FLorg/joml/Matrix4f;)V",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_765;method_3315()V"), require = 1)
    private void punchy$renderHandAfterSpatialGui(class_4184 camera, float partialTick,
            Matrix4f modelView, CallbackInfo ci) {
        // The field is read and cleared together so that a stack from an earlier frame is never
        // replayed. If the hand call did not run before this point, the field is null and nothing
        // is drawn.
        class_4587 poseStack = punchy$handPoseStack;
        punchy$handPoseStack = null;

        class_310 client = class_310.method_1551();
        // A missing player also ends the method, because the replayed call needs the player and
        // its packed light.
        if (poseStack == null || client.field_1724 == null || !IrisShaderPackCompat.isShaderPackInUse()
                || !SpatialGuiCompat.isHandlingScreen(client)) {
            return;
        }

        ((class_757) (Object) this).field_4012.method_22976(partialTick, poseStack, field_20948.method_23000(),
                client.field_1724, client.method_1561().method_23839(client.field_1724, partialTick));
    }
}
