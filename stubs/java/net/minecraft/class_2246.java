// Stand-in for Minecraft's Blocks (intermediary class_2246), for building and running the mod outside the game.
package net.minecraft;

public final class class_2246 {
    public static final class_2248 field_10124 = register("air", null);

    static {
        register("water", class_3612.field_15910);
        register("lava", class_3612.field_15908);
        for (String id : new String[] {"stone", "dirt", "grass_block", "sand", "gravel", "glass", "oak_log", "oak_planks",
                "oak_leaves", "cobblestone", "bedrock", "snow_block", "ice", "chest", "crafting_table", "furnace",
                "torch", "campfire", "slime_block", "netherrack", "obsidian"}) {
            register(id, null);
        }
    }

    private static class_2248 register(String id, class_3611 fluid) {
        return class_7923.field_41175.standin$register("minecraft:" + id, new class_2248(fluid));
    }

    /** Stand-in lookup for the scenario runner: the block under an id, or null when none is registered. */
    public static class_2248 standin$get(String id) {
        class_2960 location = class_2960.method_12829(id);
        return location != null && class_7923.field_41175.method_10250(location) ? class_7923.field_41175.method_10223(location) : null;
    }
}
