// Stand-in for Minecraft's TridentItem (intermediary class_1835), for building and running the mod outside the game.
package net.minecraft;

public class class_1835 extends class_1792 {
    public class_1835() { standin$use(class_1839.field_8951, 72000); }
}
