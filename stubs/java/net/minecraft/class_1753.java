// Stand-in for Minecraft's BowItem (intermediary class_1753), for building and running the mod outside the game.
package net.minecraft;

public class class_1753 extends class_1792 {
    public class_1753() { standin$use(class_1839.field_8953, 72000); }
}
