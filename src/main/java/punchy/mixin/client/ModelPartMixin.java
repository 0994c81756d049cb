/*
 * Makes every ModelPart (class_630) a TransformablePart: a whole-transform override that, while
 * set, replaces the part's own translate, rotate and scale when it is posed, and a stored base
 * pose that clearing forgets.
 */
package punchy.mixin.client;

import net.minecraft.class_4587;
import net.minecraft.class_630;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import punchy.client.access.TransformablePart;

@Mixin(class_630.class)
public class ModelPartMixin implements TransformablePart {
    @Unique
    private Matrix4f punchy$explicitTransform;
    @Unique
    private Matrix4f punchy$directPoseBase;

    @Override
    public void punchy$setExplicitTransform(Matrix4f transform) {
        punchy$explicitTransform = transform == null ? null : new Matrix4f(transform);
    }

    @Override
    public void punchy$clearDirectPoseBase() {
        punchy$directPoseBase = null;
    }

    @Inject(method = "method_22703", at = @At("HEAD"), cancellable = true)
    private void punchy$applyExplicitTransform(class_4587 pose, CallbackInfo ci) {
        if (punchy$explicitTransform != null) {
            pose.method_23760().method_23761().mul(punchy$explicitTransform);
            pose.method_23760().method_23762().mul(new Matrix3f(punchy$explicitTransform));
            ci.cancel();
        }
    }
}
