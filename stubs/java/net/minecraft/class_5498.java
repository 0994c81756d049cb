// Stand-in for Minecraft's CameraType (intermediary class_5498), for building and running the mod outside the game.
package net.minecraft;

public enum class_5498 {
    /** FIRST_PERSON, THIRD_PERSON_BACK, THIRD_PERSON_FRONT. */
    field_26664, field_26665, field_26666;

    public boolean method_31034() { return this == field_26664; }
}
