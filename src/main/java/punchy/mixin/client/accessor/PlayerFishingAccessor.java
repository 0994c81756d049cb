/*
 * Reads a player's fishing hook, to tell whether a rod is cast.
 */
package punchy.mixin.client.accessor;

import net.minecraft.class_1536;
import net.minecraft.class_1657;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_1657.class)
public interface PlayerFishingAccessor {
    @Accessor("field_7513")
    class_1536 punchy$getFishing();
}
