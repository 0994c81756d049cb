// Stand-in for Minecraft's ArmorTrim (intermediary class_8053), for building and running the mod outside the game.
package net.minecraft;

/** The trim component: a pattern in a trim material's colours (the stand-in keeps the material's asset name). */
public final class class_8053 {
    private final String material;
    private final class_6880<class_8056> pattern;

    public class_8053(String material, class_6880<class_8056> pattern) {
        this.material = material;
        this.pattern = pattern;
    }

    /** pattern. */
    public class_6880<class_8056> method_48430() { return pattern; }

    /** outerTexture: the trim's sprite in the armour trims atlas, for the armour of that material. */
    public class_2960 method_48436(class_6880<class_1741> armorMaterial) {
        class_2960 asset = pattern.comp_349().comp_1206();
        return class_2960.method_60655(asset.method_12836(), "trims/models/armor/" + asset.method_12832() + "_" + material);
    }
}
