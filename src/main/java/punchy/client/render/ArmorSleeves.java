/*
 * Draws the worn chest armour's sleeve on a first-person arm, posed like the arm just drawn. The
 * armour layer comes from the player renderer's layer list (read by reflection: the game declares
 * it on a superclass) and its outer model through HumanoidArmorLayerAccessor. A GeckoLib armour,
 * whose model GeckoLib's render provider gives (reached by reflection, so GeckoLib stays
 * optional), draws through GeoArmorBones with only that arm's bones shown; a vanilla armour draws
 * the model's arm as the game's armour layer draws a piece: once per texture layer of its material
 * (a dyeable layer in the stack's dye colour), then its trim from the layer's trims atlas, then the
 * enchantment glint.
 */
package punchy.client.render;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import net.minecraft.class_1007;
import net.minecraft.class_1058;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1738;
import net.minecraft.class_1741;
import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_310;
import net.minecraft.class_3489;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_4722;
import net.minecraft.class_572;
import net.minecraft.class_630;
import net.minecraft.class_742;
import net.minecraft.class_8053;
import net.minecraft.class_9282;
import net.minecraft.class_9334;
import net.minecraft.class_970;

import punchy.mixin.client.accessor.HumanoidArmorLayerAccessor;

final class ArmorSleeves {
    private static Field layers;
    private static Method provider;
    private static Method armorModel;
    private static boolean looked;

    private ArmorSleeves() {
    }

    static void render(class_742 player, boolean right, class_4587 pose, class_4597 buffers, int light, float partialTick) {
        class_1799 chest = player.method_6118(class_1304.field_6174);
        if (chest.method_7960()) {
            return;
        }
        class_1007 renderer = class_310.method_1551().method_1561().method_3953(player);
        class_970 layer = armorLayer(renderer);
        if (layer == null) {
            return;
        }
        class_572<?> model = ((HumanoidArmorLayerAccessor) layer).punchy$getOuterModel();
        class_630 sleeve = right ? model.field_3401 : model.field_27433;
        sleeve.method_17138(right ? renderer.method_4038().field_3401 : renderer.method_4038().field_27433);
        Object geo = geckoLibModel(player, chest, model);
        if (geo != null && GeoArmorBones.isGeckoLib(geo)) {
            GeoArmorBones.only(geo, !right, () -> GeoArmorBones.render(geo, pose, buffers,
                    buffers.getBuffer(GeoArmorBones.renderType(geo, buffers, partialTick)), partialTick, light));
        } else if (chest.method_7909() instanceof class_1738 armor) {
            int dye = chest.method_31573(class_3489.field_48803) ? class_9282.method_57470(chest, -6265536) : -1;
            for (class_1741.class_9196 texture : armor.method_7686().comp_349().comp_2303()) {
                sleeve.method_22699(pose, buffers.getBuffer(class_1921.method_25448(texture.method_56682(false))),
                        light, class_4608.field_21444, texture.method_56683() ? dye : -1);
            }
            class_8053 trim = chest.method_57824(class_9334.field_49607);
            if (trim != null) {
                class_1058 sprite = ((HumanoidArmorLayerAccessor) layer).punchy$getArmorTrimAtlas()
                        .method_4608(trim.method_48436(armor.method_7686()));
                sleeve.method_22698(pose, sprite.method_24108(buffers.getBuffer(
                        class_4722.method_48480(trim.method_48430().comp_349().comp_2102()))), light, class_4608.field_21444);
            }
            if (chest.method_7958()) {
                sleeve.method_22698(pose, buffers.getBuffer(class_1921.method_27949()), light, class_4608.field_21444);
            }
        }
    }

    private static class_970 armorLayer(class_1007 renderer) {
        try {
            for (Class<?> type = renderer.getClass(); layers == null; type = type.getSuperclass()) {
                try {
                    layers = type.getDeclaredField("field_4738");
                    layers.setAccessible(true);
                } catch (NoSuchFieldException e) {
                    // declared further up
                }
            }
            for (Object layer : (List<?>) layers.get(renderer)) {
                if (layer instanceof class_970 armor) {
                    return armor;
                }
            }
        } catch (IllegalAccessException e) {
            // no layers to read
        }
        return null;
    }

    /** RenderProvider.of(stack).getHumanoidArmorModel(...) of GeckoLib, or null without GeckoLib. */
    private static Object geckoLibModel(class_742 player, class_1799 stack, class_572<?> original) {
        if (!looked) {
            looked = true;
            try {
                Class<?> type = Class.forName("software.bernie.geckolib.animatable.client.RenderProvider");
                provider = type.getMethod("of", class_1799.class);
                armorModel = type.getMethod("getHumanoidArmorModel", class_1309.class, class_1799.class,
                        class_1304.class, class_572.class);
            } catch (ReflectiveOperationException | LinkageError e) {
                provider = null;
            }
        }
        try {
            return provider == null ? null
                    : armorModel.invoke(provider.invoke(null, stack), player, stack, class_1304.field_6174, original);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
