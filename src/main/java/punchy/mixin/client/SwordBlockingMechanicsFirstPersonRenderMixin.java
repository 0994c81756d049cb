/*
 * Skips the first-person hand rendering in the Sword Blocking Mechanics handler by answering its
 * event at the very start with a pass result from SwordBlockingMechanicsCompat. When the compat
 * layer reports the mod absent, or gives no pass value, the handler runs unchanged.
 */
package punchy.mixin.client;

import net.minecraft.class_1268;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_4587;
import net.minecraft.class_4597;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import punchy.compat.SwordBlockingMechanicsCompat;

/**
 * Pseudo and require = 0 let this mixin load even if the target class or method is missing. remap
 * = false keeps the descriptor strings exactly as written: the intermediary names that the mod's
 * classes carry at run time.
 */
@Pseudo
@Mixin(targets = "fuzs/swordblockingmechanics/client/handler/FirstPersonRenderingHandler", remap = false)
public class SwordBlockingMechanicsFirstPersonRenderMixin {
    @Inject(
            method = "onRenderHand(Lnet/minecraft/class_1657;Lnet/minecraft/class_1268;Lnet/minecraft/class_1799;"
                    + "Lnet/minecraft/class_4587;Lnet/minecraft/class_4597;IFFFF)"
                    + "Lfuzs/puzzleslib/api/event/v1/core/EventResult;",
            at = @At("HEAD"),
            cancellable = true,
            require = 0
    )
    private static void punchy$disableSwordBlockingFirstPersonRender(
            class_1657 player, class_1268 interactionHand, class_1799 itemStack, class_4587 poseStack,
            class_4597 multiBufferSource, int combinedLight, float partialTick, float interpolatedPitch,
            float swingProgress, float equipProgress, CallbackInfoReturnable<Object> cir) {
        if (!SwordBlockingMechanicsCompat.isAvailable()) {
            return;
        }

        // The result is typed as Object, so this class never refers to EventResult directly. A
        // null pass lets the handler run as normal.
        Object pass = SwordBlockingMechanicsCompat.getEventResultPass();
        if (pass != null) {
            cir.setReturnValue(pass);
            cir.cancel();
        }
    }
}
