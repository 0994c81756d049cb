// Stand-in for Minecraft's HumanoidArm (intermediary class_1306), for building and running the mod outside the game.
package net.minecraft;

public enum class_1306 {
    /** LEFT, RIGHT. */
    field_6182, field_6183;

    public class_1306 method_5928() { return this == field_6182 ? field_6183 : field_6182; }
}
