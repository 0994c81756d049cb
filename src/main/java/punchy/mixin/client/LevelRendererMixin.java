/*
 * At the start of the world render, hands the camera and the world's view and projection to the
 * fishing line attachment, which places the first-person line's start with them.
 */
package punchy.mixin.client;

import net.minecraft.class_4184;
import net.minecraft.class_757;
import net.minecraft.class_761;
import net.minecraft.class_765;
import net.minecraft.class_9779;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import punchy.client.render.FishingLineAttachment;

@Mixin(class_761.class)
public class LevelRendererMixin {
    @Inject(method = "method_22710(Lnet/minecraft/class_9779;ZLnet/minecraft/class_4184;Lnet/minecraft/class_757;Lnet/minecraft/class_765;Lorg/joml/Matrix4f;Lorg/joml/Matrix4f;)V", at = @At("HEAD"))
    private void punchy$beginWorld(class_9779 deltaTracker, boolean blockOutline, class_4184 camera, class_757 gameRenderer, class_765 lightTexture, Matrix4f view, Matrix4f projection, CallbackInfo ci) {
        FishingLineAttachment.beginWorld(camera, view, projection);
    }
}
