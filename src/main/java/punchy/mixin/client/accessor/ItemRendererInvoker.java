/*
 * A mixin invoker that lets callers run the private method_23182 of class_918 directly. It passes
 * a class_1087, an item stack, light, overlay, a pose stack and a vertex consumer straight
 * through.
 */
package punchy.mixin.client.accessor;

import net.minecraft.class_1087;
import net.minecraft.class_1799;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_918;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(class_918.class)
public interface ItemRendererInvoker {
    @Invoker("method_23182")
    void punchy$renderModelLists(class_1087 bakedModel, class_1799 itemStack, int light, int overlay,
            class_4587 poseStack, class_4588 vertexConsumer);
}
