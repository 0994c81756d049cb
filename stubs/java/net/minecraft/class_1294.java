// Stand-in for Minecraft's MobEffects (intermediary class_1294), for building and running the mod outside the game.
package net.minecraft;

public final class class_1294 {
    public static final class_6880<class_1291> field_5919 =
            class_7923.field_41174.method_47983(class_7923.field_41174.method_10223(class_2960.method_60656("blindness")));
}
