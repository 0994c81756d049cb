/*
 * The local player's fishing line in first person starts where the rod's tip was drawn in hand,
 * when FishingLineAttachment has that place; otherwise at vanilla's hand position.
 */
package punchy.mixin.client;

import net.minecraft.class_1306;
import net.minecraft.class_1536;
import net.minecraft.class_1802;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_746;
import net.minecraft.class_916;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

import punchy.client.render.FishingLineAttachment;

@Mixin(class_916.class)
public class FishingHookRendererMixin {
    /** The first Vec3 the draw stores is the hand position the line starts from. */
    @ModifyVariable(method = "method_3936(Lnet/minecraft/class_1536;FFLnet/minecraft/class_4587;Lnet/minecraft/class_4597;I)V", at = @At("STORE"), ordinal = 0)
    private class_243 punchy$lineStart(class_243 hand, class_1536 hook) {
        if (!(hook.method_6947() instanceof class_746 player) || !class_310.method_1551().field_1690.method_31044().method_31034()) {
            return hand;
        }
        // The rod's arm, as vanilla picks it: the main arm unless only the off hand holds a rod.
        class_1306 arm = player.method_6047().method_31574(class_1802.field_8378) ? player.method_6068() : player.method_6068().method_5928();
        class_243 anchor = FishingLineAttachment.getWorldAnchor(player, arm);
        return anchor != null ? anchor : hand;
    }
}
