// Stand-in for Minecraft's AbstractMinecart (intermediary class_1688), for building and running the mod outside the game.
package net.minecraft;

public class class_1688 extends class_1297 {
    public class_1688(class_1937 level) { super(level); }

    /** RIDEABLE, TNT, CHEST. */
    public enum class_1689 { field_7674, field_7675, field_7678 }
}
