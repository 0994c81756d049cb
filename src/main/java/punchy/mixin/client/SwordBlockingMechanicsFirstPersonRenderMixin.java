/*
 * Skips the first-person hand rendering in the Sword Blocking Mechanics handler by answering its
 * event at the very start with a pass result from SwordBlockingMechanicsCompat. When the compat
 * layer reports the mod absent, or gives no pass value, the handler runs unchanged.
 */
package punchy.mixin.client;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import punchy.compat.SwordBlockingMechanicsCompat;

/**
 * Pseudo and require = 0 let this mixin load even if the target class or method is missing. remap
 * = false keeps the descriptor strings exactly as written.
 */
@Pseudo
@Mixin(targets = "fuzs/swordblockingmechanics/client/handler/FirstPersonRenderingHandler", remap = false)
public class SwordBlockingMechanicsFirstPersonRenderMixin {
    @Inject(
            method = "onRenderHand(Lnet/minecraft/world/entity/player/Player;Lnet/minecraft/world/InteractionHand;"
                    + "Lnet/minecraft/world/item/ItemStack;Lcom/mojang/blaze3d/vertex/PoseStack;"
                    + "Lnet/minecraft/client/renderer/MultiBufferSource;IFFFF)"
                    + "Lfuzs/puzzleslib/api/event/v1/core/EventResult;",
            at = @At("HEAD"),
            cancellable = true,
            require = 0
    )
    // Only the callback is taken: the target's arguments have the Mojang-named types above, which
    // the game's intermediary classes never match, and none of them is read.
    private static void punchy$disableSwordBlockingFirstPersonRender(CallbackInfoReturnable<Object> cir) {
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
