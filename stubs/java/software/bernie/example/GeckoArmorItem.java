// Stand-in for GeckoLib's example armour (geckolib:gecko_armor_chestplate): a chestplate drawn by GeckoLib, with a
// body and two sleeves under the usual armour bone groups. Loading the class registers the item.
package software.bernie.example;

import java.util.List;
import java.util.Map;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_572;
import net.minecraft.class_630;
import net.minecraft.class_7923;
import software.bernie.geckolib.animatable.client.RenderProvider;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.renderer.GeoArmorRenderer;

public class GeckoArmorItem extends class_1792 implements RenderProvider {
    static {
        class_7923.field_41178.standin$register("geckolib:gecko_armor_chestplate", new GeckoArmorItem());
    }

    private GeoArmorRenderer<GeckoArmorItem> renderer;

    @Override
    public class_572<?> getHumanoidArmorModel(class_1309 entity, class_1799 stack, class_1304 slot, class_572<?> original) {
        if (renderer == null) {
            // The bone tree is built in code with only body and sleeve bones, whereas GeckoLib's
            // example loads its model from a geo resource that also has head, leg and boot bones.
            renderer = new GeoArmorRenderer<>(new BakedGeoModel(List.of(
                    group("bipedBody", bone("armorBody", 16, 16, -4, 0, -2, 8, 0, 0)),
                    group("bipedRightArm", bone("armorRightArm", 40, 16, -3, -2, -2, 4, -5, 2)),
                    group("bipedLeftArm", bone("armorLeftArm", 40, 16, -1, -2, -2, 4, 5, 2)))),
                    class_2960.method_60655("geckolib", "textures/armor/gecko_armor.png"),
                    class_2960.method_60655("geckolib", "textures/armor/gecko_armor_glowmask.png"));
        }
        renderer.prepForRender(entity, stack, slot, original);
        return renderer;
    }

    private static GeoBone group(String name, GeoBone child) {
        return new GeoBone(name, new class_630(List.of(), Map.of()), List.of(child));
    }

    /** A bone with one box 12 high and 4 deep (64x64 texture), at its pivot. */
    private static GeoBone bone(String name, int u, int v, float x, float y, float z, float width, float px, float py) {
        class_630 part = new class_630(List.of(new class_630.class_628(u, v, x, y, z, width, 12, 4, 1, false, 64, 64)), Map.of());
        part.field_3657 = px;
        part.field_3656 = py;
        return new GeoBone(name, part, List.of());
    }
}
