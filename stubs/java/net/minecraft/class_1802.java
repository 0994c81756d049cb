// Stand-in for Minecraft's Items (intermediary class_1802), for building and running the mod outside the game.
package net.minecraft;

/**
 * Registers a small fixed set of items and their tag memberships in the item registry when the
 * class loads.
 */
public final class class_1802 {
    public static final class_1792 field_8162 = register("air", new class_1792());
    public static final class_1792 field_8378 = register("fishing_rod", new class_1787());
    public static final class_1792 field_28354 = register("axolotl_bucket", new class_1792());
    public static final class_1792 field_37533 = register("tadpole_bucket", new class_1792());
    public static final class_1792 field_8478 = register("tropical_fish_bucket", new class_1792());
    public static final class_1792 field_8108 = register("pufferfish_bucket", new class_1792());
    public static final class_1792 field_8666 = register("cod_bucket", new class_1792());
    public static final class_1792 field_8714 = register("salmon_bucket", new class_1792());
    public static final class_1792 field_39057 = register("goat_horn", new class_1792().standin$use(class_1839.field_39058, 140));

    static {
        for (String id : new String[] {"stick", "slime_ball", "slime_block", "bucket", "water_bucket", "lava_bucket",
                "diamond", "iron_ingot", "torch", "compass", "clock", "map", "book", "chest", "oak_planks", "stone",
                "dirt", "grass_block", "elytra", "totem_of_undying", "ender_pearl", "snowball", "egg"}) {
            register(id, new class_1792());
        }
        class_6862<class_1792> swords = class_6862.method_40092(class_7924.field_41197, class_2960.method_60656("swords"));
        for (String id : new String[] {"diamond_sword", "iron_sword", "wooden_sword", "netherite_sword"}) {
            register(id, new class_1829());
            class_7923.field_41178.standin$addToTag(swords, class_2960.method_60656(id));
        }
        for (String id : new String[] {"diamond_pickaxe", "iron_pickaxe", "diamond_axe", "diamond_shovel", "diamond_hoe"}) {
            register(id, new class_1831());
        }
        for (String id : new String[] {"apple", "bread", "cooked_beef", "golden_apple", "carrot", "cookie"}) {
            register(id, new class_1792().standin$use(class_1839.field_8950, 32).standin$component(class_9334.field_50075, new class_4174()));
        }
        for (String id : new String[] {"potion", "milk_bucket", "honey_bottle"}) {
            // Honey bottles take 32 ticks here, unlike Minecraft's 40.
            register(id, new class_1792().standin$use(class_1839.field_8946, 32));
        }
        for (String material : new String[] {"iron", "diamond", "leather"}) {
            register(material + "_chestplate", new class_1738(class_1741.standin$register(material)));
        }
        class_7923.field_41178.standin$addToTag(class_3489.field_48803, class_2960.method_60656("leather_chestplate"));
        register("bow", new class_1753());
        register("crossbow", new class_1764());
        register("trident", new class_1835());
        register("mace", new class_9362());
        register("shield", new class_1792().standin$use(class_1839.field_8949, 72000));
        // The spyglass has no use animation here, whereas Minecraft gives it its own spyglass
        // animation.
        register("spyglass", new class_1792().standin$use(class_1839.field_8952, 1200));
        register("oak_boat", new class_1749(false, class_1690.class_1692.field_7727));
        register("oak_chest_boat", new class_1749(true, class_1690.class_1692.field_7727));
        register("minecart", new class_1808(class_1688.class_1689.field_7674));
        register("chest_minecart", new class_1808(class_1688.class_1689.field_7678));
        register("tnt_minecart", new class_1808(class_1688.class_1689.field_7675));
    }

    private static class_1792 register(String id, class_1792 item) {
        return class_7923.field_41178.standin$register("minecraft:" + id, item);
    }

    /** Stand-in lookup for the scenario runner: the item under an id; air (an empty stack) when none is. */
    public static class_1792 standin$get(String id) {
        return class_7923.field_41178.method_10223(class_2960.method_12829(id));
    }
}
