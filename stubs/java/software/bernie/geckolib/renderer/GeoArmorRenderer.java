// Stand-in for GeckoLib's GeoArmorRenderer: an armour model that draws a bone tree, posed from the vanilla armour
// model it stands in for, after its pre-render event, then again with its glowmask (GeckoLib's glowing layer).
package software.bernie.geckolib.renderer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_572;
import net.minecraft.class_630;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.event.GeoRenderEvent;
import standin.Trace;

public class GeoArmorRenderer<T extends class_1792> extends class_572<class_1309> {
    private final BakedGeoModel model;
    private final class_2960 texture;
    private final class_2960 glowmask;
    private T animatable;
    private class_572<?> baseModel;

    public GeoArmorRenderer(BakedGeoModel model, class_2960 texture, class_2960 glowmask) {
        super(new class_630(List.of(), Map.of("right_arm", new class_630(List.of(), Map.of()),
                "left_arm", new class_630(List.of(), Map.of()))));
        this.model = model;
        this.texture = texture;
        this.glowmask = glowmask;
    }

    /** Readies the renderer for one wearer's armour piece. */
    @SuppressWarnings("unchecked")
    public void prepForRender(class_1297 entity, class_1799 stack, class_1304 slot, class_572<?> baseModel) {
        this.animatable = (T) stack.method_7909();
        this.baseModel = baseModel;
    }

    public T getAnimatable() { return animatable; }

    public class_2960 getTextureLocation(T animatable) { return texture; }

    public class_1921 getRenderType(T animatable, class_2960 texture, class_4597 buffers, float partialTick) {
        return class_1921.method_23580(texture);
    }

    public GeoBone getRightArmBone() { return model.getBone("armorRightArm").orElse(null); }

    public GeoBone getLeftArmBone() { return model.getBone("armorLeftArm").orElse(null); }

    public void defaultRender(class_4587 pose, T animatable, class_4597 buffers, class_1921 type, class_4588 buffer,
            float yaw, float partialTick, int light) {
        if (type == null) type = getRenderType(animatable, getTextureLocation(animatable), buffers, partialTick);
        if (buffer == null) buffer = buffers.getBuffer(type);
        if (!GeoRenderEvent.Armor.Pre.EVENT.invoker().handle(new GeoRenderEvent.Armor.Pre(this, model))) return;
        // Only the two arm bones copy the pose of the vanilla arms here; GeckoLib's renderer also
        // poses its head, body, leg and boot bones from the vanilla model.
        getRightArmBone().standin$part.method_17138(baseModel.field_3401);
        getLeftArmBone().standin$part.method_17138(baseModel.field_27433);
        List<String> drawn = new ArrayList<>();
        // The glowmask pass is built in here and runs for every armour drawn, whereas in GeckoLib
        // it comes only from a glowing layer added to the renderer.
        class_4588 glow = buffers.getBuffer(class_1921.method_23026(glowmask));
        for (GeoBone bone : model.topLevelBones()) {
            render(bone, pose, buffer, light, drawn);
            render(bone, pose, glow, light, new ArrayList<>());
        }
        Trace.log("geckolib armour: bones drawn " + drawn);
    }

    private static void render(GeoBone bone, class_4587 pose, class_4588 buffer, int light, List<String> drawn) {
        if (!bone.isHidden()) {
            bone.standin$part.method_22698(pose, buffer, light, class_4608.field_21444);
            drawn.add(bone.getName());
        }
        if (!bone.isHidingChildren()) {
            for (GeoBone child : bone.getChildBones()) render(child, pose, buffer, light, drawn);
        }
    }
}
