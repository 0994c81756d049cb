/*
 * Feeds the attack input to AttackActionTracker: a new input gesture, the critical test taken
 * before the attack, then the attack with the main hand.
 */
package punchy.mixin.client;

import net.minecraft.class_1268;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import punchy.client.state.AttackActionTracker;

@Mixin(class_310.class)
public class AttackInputMixin {
    @Inject(method = "method_1536()Z", at = @At("HEAD"))
    private void punchy$attack(CallbackInfoReturnable<Boolean> cir) {
        class_310 client = (class_310) (Object) this;
        if (client.field_1724 == null) {
            return;
        }
        AttackActionTracker.beginInputGesture();
        AttackActionTracker.recordCriticalCandidate(client);
        AttackActionTracker.recordAttack(class_1268.field_5808);
    }
}
