// Stand-in for GeckoLib's RenderProvider: the armour model an item gives, GeckoLib's renderer for a GeckoLib
// armour (made ready for the wearer), the vanilla model otherwise.
package software.bernie.geckolib.animatable.client;

import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_572;

public interface RenderProvider {
    RenderProvider DEFAULT = new RenderProvider() { };

    static RenderProvider of(class_1799 stack) {
        return stack.method_7909() instanceof RenderProvider provider ? provider : DEFAULT;
    }

    default class_572<?> getHumanoidArmorModel(class_1309 entity, class_1799 stack, class_1304 slot, class_572<?> original) {
        return original;
    }
}
