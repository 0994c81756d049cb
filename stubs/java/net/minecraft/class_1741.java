// Stand-in for Minecraft's ArmorMaterial (intermediary class_1741), for building and running the mod outside the game.
package net.minecraft;

import java.util.List;

/** Only the texture layers: one named after the material; leather's is dyeable, under an overlay that is not. */
public class class_1741 {
    private static final class_2378<class_1741> MATERIALS = new class_2378<>(
            class_5321.method_29180(class_2960.method_60656("armor_material")), null);
    private final List<class_9196> layers;

    private class_1741(List<class_9196> layers) { this.layers = layers; }

    /** Stand-in only: registers a vanilla material by name and gives its holder. */
    static class_6880<class_1741> standin$register(String name) {
        class_2960 asset = class_2960.method_60656(name);
        return MATERIALS.method_47983(MATERIALS.standin$register("minecraft:" + name, new class_1741(name.equals("leather")
                ? List.of(new class_9196(asset, "", true), new class_9196(asset, "_overlay", false))
                : List.of(new class_9196(asset, "", false)))));
    }

    /** layers. */
    public List<class_9196> comp_2303() { return layers; }

    /** Layer: a texture asset, drawn over the model. */
    public static final class class_9196 {
        private final class_2960 asset;
        private final String suffix;
        private final boolean dyeable;

        class_9196(class_2960 asset, String suffix, boolean dyeable) {
            this.asset = asset;
            this.suffix = suffix;
            this.dyeable = dyeable;
        }

        /** texture: the outer (layer 1) or inner (layer 2, leggings) texture. */
        public class_2960 method_56682(boolean inner) {
            return class_2960.method_60655(asset.method_12836(),
                    "textures/models/armor/" + asset.method_12832() + "_layer_" + (inner ? 2 : 1) + suffix + ".png");
        }

        /** dyeable: drawn in the stack's dye colour. */
        public boolean method_56683() { return dyeable; }
    }
}
