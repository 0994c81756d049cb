package punchy.client.render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_572;
import net.minecraft.class_630;
import org.joml.Matrix4f;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.renderer.GeoArmorRenderer;
import standin.LauncherClassLoader;

/** Loaded through the launcher: the rules of the other mods' and the glow parts, on stand-in objects. */
public final class OtherModsProbe {
    private static GeoBone bone(String name, GeoBone... children) {
        return new GeoBone(name, new class_630(List.of(), Map.of()), List.of(children));
    }

    private static void flags(GeoBone bone, Map<String, String> into) {
        into.put(bone.getName(), bone.isHidden() + "/" + bone.isHidingChildren());
        bone.getChildBones().forEach(child -> flags(child, into));
    }

    public static void geoArmorBonesHideAndRestore() {
        // Registers geckolib as a loaded mod before any GeckoLib object is built.
        LauncherClassLoader.addMod("geckolib");
        GeoBone cape = bone("cape");
        // The cape starts hidden with its children shown, a pair of flags the restore has to bring
        // back exactly.
        cape.setHidden(true);
        cape.setChildrenHidden(false);
        List<GeoBone> top = List.of(bone("body", bone("armorRightArm", bone("cuff")), bone("rightArmorTrim"), cape),
                bone("bipedLeftArm", bone("armorLeftArm")), bone("Right_Sleeve", bone("ribbon")));
        GeoArmorRenderer<?> renderer = new GeoArmorRenderer<>(new BakedGeoModel(top),
                class_2960.method_60656("textures/a.png"), class_2960.method_60656("textures/a_glow.png"));
        class_630 arms = new class_630(List.of(), Map.of("right_arm", new class_630(List.of(), Map.of()),
                "left_arm", new class_630(List.of(), Map.of())));
        // The player model passed here has only right_arm and left_arm parts.
        renderer.prepForRender(null, new class_1799(class_1802.field_8162), null, new class_572<>(arms));
        Map<String, String> before = new LinkedHashMap<>();
        top.forEach(bone -> flags(bone, before));
        Map<String, String> during = new LinkedHashMap<>();
        class_4597.class_4598 buffers = new class_4597.class_4598();
        // With false, the expected flags show only the right arm's bones drawn. The flags are read
        // inside the callback because they are back to their old values once only returns.
        GeoArmorBones.only(renderer, false, () -> {
            GeoArmorBones.render(renderer, new class_4587(), buffers,
                    buffers.getBuffer(GeoArmorBones.renderType(renderer, buffers, 0)), 0, 0xF000F0);
            top.forEach(bone -> flags(bone, during));
        });
        // body is hidden but keeps its children drawn, down to the right arm's bone, whose subtree is untouched;
        // "rightArmorTrim" names armour, not the arm; a bone named for the right sleeve stays whole.
        assertEquals(Map.of("body", "true/false", "armorRightArm", "false/false", "cuff", "false/false",
                "rightArmorTrim", "true/true", "cape", "true/true", "bipedLeftArm", "true/true", "armorLeftArm", "true/true",
                "Right_Sleeve", "false/false", "ribbon", "false/false"), during);
        Map<String, String> after = new LinkedHashMap<>();
        top.forEach(bone -> flags(bone, after));
        // cape's flags (hidden, children shown) are ones setHidden alone never gives: both come back as they were.
        assertEquals(before, after);
    }

    public static void shaderEyesPicksTexture() throws ReflectiveOperationException {
        Method readSwap = ShaderEyes.class.getDeclaredMethod("readSwap", String.class);
        readSwap.setAccessible(true);
        class_2960 glow = class_2960.method_60655("geckolib", "textures/armor/gecko_armor_glowmask.png");
        // The text of a method_23026 type on a glow mask gives back the method_23689 type for the
        // same texture, as the very same instance.
        assertSame(class_1921.method_23689(glow), readSwap.invoke(null, class_1921.method_23026(glow).toString()));
        class_1921 keep = class_1921.method_23577();
        // Both another type on the same texture and an eyes type with no texture fall back to
        // method_23577.
        assertSame(keep, readSwap.invoke(null, class_1921.method_23580(glow).toString()));
        assertSame(keep, readSwap.invoke(null, "RenderType[eyes:CompositeState[[no_texture]]]"));
    }

    public static void fullLightVertices() {
        for (boolean full : new boolean[] {true, false}) {
            class_4597.Recording out = new class_4597.Recording();
            // Worked example: the matrix moves (2, 2, 6) to (2, 4, 6), and the 0.5 scale then
            // gives (1, 2, 3).
            new FullLightVertices(out, full, 0.5F).method_22918(new Matrix4f().translate(0, 2, 0), 2, 2, 6)
                    .method_60803(0x00500030).method_1336(1, 2, 3, 4);
            class_4597.Recording.Vertex v = out.vertices.get(0);
            assertEquals(List.of(1F, 2F, 3F), List.of(v.x, v.y, v.z));
            // Packed light 0x00500030 holds u in the low 16 bits (0x30) and v in the high bits
            // (0x50); with full set both become 240, otherwise they pass through.
            assertEquals(full ? List.of(240, 240) : List.of(0x30, 0x50), List.of(v.lightU, v.lightV));
            // The colour passes through unchanged, alpha 4 included.
            assertEquals(4, v.a);
        }
    }
}
