// Stand-in for Minecraft's BuiltInRegistries (intermediary class_7923), for building and running the mod outside the game.
package net.minecraft;

/** Items, blocks, fluids and component types are registered when class_1802, class_2246, class_3612 and class_9334 load. */
public final class class_7923 {
    public static final class_2378<class_1792> field_41178 = new class_2378<>(class_7924.field_41197, "minecraft:air");
    public static final class_2378<class_2248> field_41175 = new class_2378<>(class_7924.field_41254, "minecraft:air");
    public static final class_2378<class_3611> field_41173 = new class_2378<>(class_7924.field_41270, "minecraft:empty");
    public static final class_2378<class_1842> field_41179 = new class_2378<>(key("potion"), "minecraft:water");
    public static final class_2378<class_1291> field_41174 = new class_2378<>(key("mob_effect"), null);
    public static final class_2378<class_9331<?>> field_49658 = new class_2378<>(key("data_component_type"), null);
    /** Stand-in: biomes live in the level's registries in the game; here they are one fixed registry. */
    public static final class_2378<class_1959> standin$BIOME = new class_2378<>(class_7924.field_41236, "minecraft:plains");

    static {
        for (String id : new String[] {"plains", "desert", "forest", "ocean", "river", "swamp", "jungle", "taiga",
                "snowy_plains", "savanna", "badlands", "mushroom_fields", "the_nether", "the_end"}) {
            standin$BIOME.standin$register("minecraft:" + id, new class_1959());
        }
        for (String id : new String[] {"water", "awkward", "night_vision", "swiftness", "healing", "strength",
                "poison", "regeneration", "fire_resistance", "invisibility"}) {
            field_41179.standin$register("minecraft:" + id, new class_1842());
        }
        for (String id : new String[] {"speed", "slowness", "haste", "strength", "jump_boost", "regeneration",
                "fire_resistance", "night_vision", "poison", "saturation", "blindness"}) {
            field_41174.standin$register("minecraft:" + id, new class_1291());
        }
    }

    private static <T> class_5321<class_2378<T>> key(String id) {
        return class_5321.method_29180(class_2960.method_60656(id));
    }
}
