/*
 * A mixin invoker that calls the private method_3196 of class_757, which returns a double from a
 * camera, a partial tick and a flag named changingFov.
 */
package punchy.mixin.client.accessor;

import net.minecraft.class_4184;
import net.minecraft.class_757;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(class_757.class)
public interface ParticleGameRendererAccessor {
    @Invoker("method_3196")
    double punchy$particleHandFov(class_4184 camera, float partialTick, boolean changingFov);
}
