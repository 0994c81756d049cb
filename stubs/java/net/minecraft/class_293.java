// Stand-in for Minecraft's VertexFormat (intermediary class_293), for building and running the mod outside the game.
package net.minecraft;

public class class_293 {
    /** VertexFormat.Mode. */
    public enum class_5596 { field_27382 }
}
