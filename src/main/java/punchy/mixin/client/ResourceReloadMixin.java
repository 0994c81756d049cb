/*
 * Once a load of the client's packs has finished (the start-up load and each later reload both go through
 * the resource manager's createReload): reads the settings and the tuning again, loads the animation packs'
 * clips, the custom item models and the Bedrock item definitions, empties the creature-bucket
 * cache, and asks every display cache to empty itself.
 */
package punchy.mixin.client;

import net.minecraft.class_3300;
import net.minecraft.class_3304;
import net.minecraft.class_4011;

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

@Mixin(class_3304.class)
public class ResourceReloadMixin {
    @Inject(method = "method_18232(Ljava/util/concurrent/Executor;Ljava/util/concurrent/Executor;"
            + "Ljava/util/concurrent/CompletableFuture;Ljava/util/List;)Lnet/minecraft/class_4011;", at = @At("RETURN"))
    private void punchy$reload(CallbackInfoReturnable<class_4011> cir) {
        cir.getReturnValue().method_18364().thenRun(this::punchy$afterReload);
    }

    private void punchy$afterReload() {
        class_3300 manager = (class_3300) (Object) this;
        PunchyConfig.load();
        PunchyTuningConfig.load();
        PunchyAnimationManager.onResourceReload(manager);
        ModelPartsSystem.get().onResourceReload(manager);
        CreatureBucketAnimator.onResourceReload(manager);
        BedrockItemSystem.get().onResourceReload(manager);
        DisplayCaches.raiseAll();
    }
}
