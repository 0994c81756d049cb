// Stand-in for Minecraft's HumanoidArmorLayer (intermediary class_970), for building and running the mod outside the game.
package net.minecraft;

/** The worn-armour layer of the player renderer: inner (leggings) and outer armour models, and the trims atlas. */
public class class_970 {
    static final class_2960 TRIMS_ATLAS = class_2960.method_60656("textures/atlas/armor_trims.png");

    private final class_572<?> field_4830;
    private final class_572<?> field_4831;
    private final class_1059 field_42074;

    public class_970(class_572<?> inner, class_572<?> outer, class_1092 models) {
        field_4830 = inner;
        field_4831 = outer;
        field_42074 = models.method_24153(TRIMS_ATLAS);
    }
}
