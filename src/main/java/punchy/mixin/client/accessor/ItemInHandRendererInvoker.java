/*
 * Calls the item-in-hand renderer's own arm draw, so a hand left to vanilla still gets its arm
 * when the arm call is redirected.
 */
package punchy.mixin.client.accessor;

import net.minecraft.class_1306;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_759;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(class_759.class)
public interface ItemInHandRendererInvoker {
    @Invoker("method_3219")
    void punchy$renderPlayerArm(class_4587 poseStack, class_4597 bufferSource, int combinedLight, float swingProgress, float equipProgress, class_1306 side);
}
