// Stand-in for Minecraft's Sheets (intermediary class_4722), for building and running the mod outside the game.
package net.minecraft;

public final class class_4722 {
    /** armorTrimsSheet: the render type of the armour trims atlas, a decal's or a cutout's. */
    public static class_1921 method_48480(boolean decal) {
        return decal ? class_1921.standin$armorDecal(class_970.TRIMS_ATLAS) : class_1921.method_25448(class_970.TRIMS_ATLAS);
    }
}
