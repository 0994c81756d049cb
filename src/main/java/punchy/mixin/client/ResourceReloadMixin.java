/*
 * Once a resource reload has finished: reads the settings and the tuning again, loads the animation packs'
 * clips, the custom item models and the Bedrock item definitions, empties the creature-bucket
 * cache, and asks every display cache to empty itself.
 */
package punchy.mixin.client;

import java.util.concurrent.CompletableFuture;

import net.minecraft.class_310;
import net.minecraft.class_3300;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import punchy.client.animation.PunchyAnimationManager;
import punchy.client.api.DisplayCaches;
import punchy.client.bedrockitems.BedrockItemSystem;
import punchy.client.modelparts.ModelPartsSystem;
import punchy.client.render.CreatureBucketAnimator;
import punchy.config.PunchyConfig;
import punchy.config.PunchyTuningConfig;

@Mixin(class_310.class)
public class ResourceReloadMixin {
    @Inject(method = "method_1521()Ljava/util/concurrent/CompletableFuture;", at = @At("RETURN"))
    private void punchy$reload(CallbackInfoReturnable<CompletableFuture<Void>> cir) {
        cir.getReturnValue().thenRun(this::punchy$afterReload);
    }

    private void punchy$afterReload() {
        class_3300 manager = ((class_310) (Object) this).method_1478();
        PunchyConfig.load();
        PunchyTuningConfig.load();
        PunchyAnimationManager.onResourceReload(manager);
        ModelPartsSystem.get().onResourceReload(manager);
        CreatureBucketAnimator.onResourceReload(manager);
        BedrockItemSystem.get().onResourceReload(manager);
        DisplayCaches.raiseAll();
    }
}
