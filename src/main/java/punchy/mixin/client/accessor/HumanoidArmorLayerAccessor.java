/*
 * A mixin accessor that reads three private fields of class_970: the two class_572 models in
 * field_4830 and field_4831, and the class_1059 in field_42074.
 */
package punchy.mixin.client.accessor;

import net.minecraft.class_1059;
import net.minecraft.class_572;
import net.minecraft.class_970;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_970.class)
public interface HumanoidArmorLayerAccessor {
    @Accessor("field_4830")
    class_572<?> punchy$getInnerModel();

    @Accessor("field_4831")
    class_572<?> punchy$getOuterModel();

    @Accessor("field_42074")
    class_1059 punchy$getArmorTrimAtlas();
}
