/*
 * Runs the mod's per-tick state at the end of each client tick.
 */
package punchy.mixin.client;

import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import punchy.client.animation.PunchyAnimationManager;

@Mixin(class_310.class)
public class ClientTickMixin {
    @Inject(method = "method_1574()V", at = @At("TAIL"))
    private void punchy$tick(CallbackInfo ci) {
        PunchyAnimationManager.tick((class_310) (Object) this);
    }
}
