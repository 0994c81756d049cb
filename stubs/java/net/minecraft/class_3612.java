// Stand-in for Minecraft's Fluids (intermediary class_3612), for building and running the mod outside the game.
package net.minecraft;

public final class class_3612 {
    public static final class_3611 field_15906 = class_7923.field_41173.standin$register("minecraft:empty", new class_3611());
    public static final class_3611 field_15910 = class_7923.field_41173.standin$register("minecraft:water", new class_3611());
    public static final class_3611 field_15908 = class_7923.field_41173.standin$register("minecraft:lava", new class_3611());

    static {
        class_7923.field_41173.standin$addToTag(class_3486.field_15517, class_2960.method_60656("water"));
        class_7923.field_41173.standin$addToTag(class_3486.field_15518, class_2960.method_60656("lava"));
    }
}
