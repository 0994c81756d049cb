// Stand-in for Minecraft's CrossbowItem (intermediary class_1764), for building and running the mod outside the game.
package net.minecraft;

public class class_1764 extends class_1792 {
    public class_1764() { standin$use(class_1839.field_8947, 28); }
}
