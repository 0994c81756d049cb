// Stand-in for Minecraft's ItemRenderer (intermediary class_918), for building and running the mod outside the game.
package net.minecraft;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class class_918 {
    private final class_1092 models;
    private final Map<class_1058, class_1087> flatModels = new HashMap<>();

    public class_918(class_1092 models) { this.models = models; }

    /** The item's model: its sprite (ns:item/path in the blocks atlas) as a flat two-sided square, no display transforms. */
    public class_1087 method_4019(class_1799 stack, class_1937 level, class_1309 entity, int seed) {
        class_2960 id = class_7923.field_41178.method_10221(stack.method_7909());
        class_1058 sprite = models.method_24153(class_1059.field_17898)
                .method_4608(class_2960.method_60655(id.method_12836(), "item/" + id.method_12832()));
        return flatModels.computeIfAbsent(sprite, FlatModel::new);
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
                consumer.method_22918(pose.method_23761(), Float.intBitsToFloat(v[o]), Float.intBitsToFloat(v[o + 1]), Float.intBitsToFloat(v[o + 2]))
                        .method_1336(255, 255, 255, 255)
                        .method_22913(Float.intBitsToFloat(v[o + 4]), Float.intBitsToFloat(v[o + 5]))
                        .method_22922(overlay)
                        .method_60803(light)
                        .method_60831(pose, d.method_10148(), d.method_10164(), d.method_10165());
            }
        }
    }

    /** A sprite as a one-pixel-thick square over 0..1: a south face and a north face. */
    private static final class FlatModel implements class_1087 {
        private final class_1058 sprite;
        private final List<class_777> quads;

        FlatModel(class_1058 sprite) {
            this.sprite = sprite;
            quads = List.of(face(class_2350.field_11035), face(class_2350.field_11043));
        }

        private class_777 face(class_2350 side) {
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
        @Override public class_1058 method_4711() { return sprite; }
        @Override public class_809 method_4709() { return class_809.field_4301; }
        @Override public class_806 method_4710() { return class_806.field_4292; }
    }
}
