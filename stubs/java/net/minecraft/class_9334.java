// Stand-in for Minecraft's DataComponents (intermediary class_9334), for building and running the mod outside the game.
package net.minecraft;

import java.util.Map;

public final class class_9334 {
    /** damage. */
    public static final class_9331<Integer> field_49629 = class_9331.standin$register("minecraft:damage");
    /** custom_name. */
    public static final class_9331<class_2561> field_49631 = class_9331.standin$register("minecraft:custom_name");
    /** enchantments (stand-in value: enchantment id to level). */
    public static final class_9331<Map<String, Integer>> field_49633 = class_9331.standin$register("minecraft:enchantments");
    /** dyed_color. */
    public static final class_9331<class_9282> field_49644 = class_9331.standin$register("minecraft:dyed_color");
    /** trim. */
    public static final class_9331<class_8053> field_49607 = class_9331.standin$register("minecraft:trim");
    /** custom_model_data (stand-in value: the number itself). */
    public static final class_9331<Integer> field_49637 = class_9331.standin$register("minecraft:custom_model_data");
    public static final class_9331<class_9278> field_49649 = class_9331.standin$register("minecraft:charged_projectiles");
    /** food. */
    public static final class_9331<class_4174> field_50075 = class_9331.standin$register("minecraft:food");
    public static final class_9331<class_1844> field_49651 = class_9331.standin$register("minecraft:potion_contents");
    public static final class_9331<class_9298> field_49652 = class_9331.standin$register("minecraft:suspicious_stew_effects");
}
