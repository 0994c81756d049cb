// Stand-in for Minecraft's ItemRenderer (intermediary class_918), for building and running the mod outside the game.
package net.minecraft;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.joml.Vector3f;

/**
 * Stands in for the game's item renderer but reads the item's model JSON and its parents from
 * resources on every method_4019 call, then builds each layer as a flat box. The game instead
 * bakes its models once when resources load, draws block items with their block model, applies
 * layer tints and the enchantment glint, and hands special items to custom renderers. This stub
 * does none of those.
 */
public class class_918 {
    private final class_1092 models;

    public class_918(class_1092 models) { this.models = models; }

    /**
     * The item's model, baked as the game bakes a generated one: models/item/<path>.json and its parents give the
     * layer textures (else the sprite ns:item/path) and the display transforms; each layer is a flat square with
     * its four edges.
     */
    public class_1087 method_4019(class_1799 stack, class_1937 level, class_1309 entity, int seed) {
        class_2960 id = class_7923.field_41178.method_10221(stack.method_7909());
        Map<String, String> textures = new HashMap<>();
        Map<class_811, class_804> display = new EnumMap<>(class_811.class);
        for (class_2960 model = class_2960.method_60655(id.method_12836(), "item/" + id.method_12832()); model != null; ) {
            JsonObject json = read(class_2960.method_60655(model.method_12836(), "models/" + model.method_12832() + ".json"));
            if (json == null) break;
            if (json.has("textures")) json.getAsJsonObject("textures").entrySet().forEach(e -> textures.putIfAbsent(e.getKey(), e.getValue().getAsString()));
            for (class_811 context : class_811.values()) {
                if (json.has("display") && json.getAsJsonObject("display").has(context.toString())) {
                    display.putIfAbsent(context, transform(json.getAsJsonObject("display").getAsJsonObject(context.toString())));
                }
            }
            model = json.has("parent") ? class_2960.method_12829(json.get("parent").getAsString()) : null;
        }
        List<class_1058> sprites = new ArrayList<>();
        for (int i = 0; textures.containsKey("layer" + i); i++) sprites.add(sprite(class_2960.method_60654(textures.get("layer" + i))));
        if (sprites.isEmpty()) sprites.add(sprite(class_2960.method_60655(id.method_12836(), "item/" + id.method_12832())));
        return new GeneratedModel(sprites, new class_809(display));
    }

    private class_1058 sprite(class_2960 texture) { return models.method_24153(class_1059.field_17898).method_4608(texture); }

    private static JsonObject read(class_2960 file) {
        Optional<class_3298> resource = class_310.method_1551().method_1478().method_14486(file);
        if (resource.isEmpty()) return null;
        try (Reader reader = resource.get().method_43039()) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A display entry: rotation in degrees, translation in pixels (clamped to 5 blocks), scale (clamped to 4). */
    private static class_804 transform(JsonObject json) {
        Vector3f rotation = vector(json, "rotation", 0), translation = vector(json, "translation", 0).mul(0.0625F);
        return new class_804(rotation, translation.max(new Vector3f(-5)).min(new Vector3f(5)),
                vector(json, "scale", 1).max(new Vector3f(-4)).min(new Vector3f(4)));
    }

    private static Vector3f vector(JsonObject json, String key, float absent) {
        if (!json.has(key)) return new Vector3f(absent);
        JsonArray a = json.getAsJsonArray(key);
        return new Vector3f(a.get(0).getAsFloat(), a.get(1).getAsFloat(), a.get(2).getAsFloat());
    }

    public void method_23177(class_1309 entity, class_1799 stack, class_811 context, boolean leftHand, class_4587 pose,
            class_4597 buffers, class_1937 level, int light, int overlay, int seed) {
        if (stack.method_7960()) return;
        method_23179(stack, context, leftHand, pose, buffers, light, overlay, method_4019(stack, level, entity, seed));
    }

    public void method_23179(class_1799 stack, class_811 context, boolean leftHand, class_4587 pose, class_4597 buffers,
            int light, int overlay, class_1087 model) {
        if (stack.method_7960()) return;
        pose.method_22903();
        model.method_4709().method_3503(context).method_23075(leftHand, pose);
        pose.method_46416(-0.5F, -0.5F, -0.5F);
        // A model that asks for a custom renderer is simply not drawn here, while the game draws
        // it with its block-entity item renderer.
        if (!model.method_4713()) {
            method_23182(model, stack, light, overlay, pose, buffers.getBuffer(class_1921.method_23689(class_1059.field_17898)));
        }
        pose.method_22909();
    }

    /** renderModelLists: the quads of each face list, then the unculled ones. */
    private void method_23182(class_1087 model, class_1799 stack, int light, int overlay, class_4587 pose, class_4588 consumer) {
        for (class_2350 side : class_2350.values()) {
            quads(model.method_4707(null, side, class_5819.method_43049(42L)), light, overlay, pose.method_23760(), consumer);
        }
        quads(model.method_4707(null, null, class_5819.method_43049(42L)), light, overlay, pose.method_23760(), consumer);
    }

    private static void quads(List<class_777> quads, int light, int overlay, class_4587.class_4665 pose, class_4588 consumer) {
        for (class_777 quad : quads) {
            int[] v = quad.method_3357();
            class_2350 d = quad.method_3358();
            for (int i = 0; i < 4; i++) {
                int o = i * 8;
                // Every vertex gets opaque white, whereas the game colours the quads of a tinted
                // layer with the item's colour.
                consumer.method_22918(pose.method_23761(), Float.intBitsToFloat(v[o]), Float.intBitsToFloat(v[o + 1]), Float.intBitsToFloat(v[o + 2]))
                        .method_1336(255, 255, 255, 255)
                        .method_22913(Float.intBitsToFloat(v[o + 4]), Float.intBitsToFloat(v[o + 5]))
                        .method_22922(overlay)
                        .method_60803(light)
                        .method_60831(pose, d.method_10148(), d.method_10164(), d.method_10165());
            }
        }
    }

    /** Per layer, its sprite as a one-pixel-thick square over 0..1: the six faces of that box, in Direction order. */
    private static final class GeneratedModel implements class_1087 {
        private final class_1058 particle;
        private final class_809 transforms;
        private final List<class_777> quads = new ArrayList<>();

        GeneratedModel(List<class_1058> sprites, class_809 transforms) {
            particle = sprites.get(0);
            this.transforms = transforms;
            // Each layer gets six full faces. The game's generated model has a front and back face
            // and only thin strips along the edges of opaque pixels.
            for (class_1058 sprite : sprites) {
                for (class_2350 side : class_2350.values()) quads.add(face(sprite, side));
            }
        }

        private static class_777 face(class_1058 sprite, class_2350 side) {
            class_753 info = class_753.method_3163(side);
            int[] data = new int[32];
            for (int i = 0; i < 4; i++) {
                class_753.class_755 c = info.method_3162(i);
                int o = i * 8;
                data[o] = Float.floatToRawIntBits(c.field_3975 == class_753.class_754.field_3967 ? 0 : 1);
                data[o + 1] = Float.floatToRawIntBits(c.field_3974 == class_753.class_754.field_3968 ? 0 : 1);
                data[o + 2] = Float.floatToRawIntBits(c.field_3973 == class_753.class_754.field_3969 ? 7.5F / 16 : 8.5F / 16);
                data[o + 3] = -1;
                data[o + 4] = Float.floatToRawIntBits(sprite.method_4580(i < 2 ? 0 : 1));
                data[o + 5] = Float.floatToRawIntBits(sprite.method_4570(i == 0 || i == 3 ? 0 : 1));
            }
            return new class_777(data, side, sprite);
        }

        @Override public List<class_777> method_4707(class_2680 state, class_2350 side, class_5819 random) { return side == null ? quads : List.of(); }
        @Override public boolean method_4708() { return true; }
        @Override public boolean method_4712() { return false; }
        @Override public boolean method_24304() { return false; }
        @Override public boolean method_4713() { return false; }
        @Override public class_1058 method_4711() { return particle; }
        @Override public class_809 method_4709() { return transforms; }
        @Override public class_806 method_4710() { return class_806.field_4292; }
    }
}
