// Stand-in for Minecraft's ItemOverrides (intermediary class_806), for building and running the mod outside the game.
package net.minecraft;

/** The stand-in's baked models have no overrides: this is only the type their method_4710 returns. */
public class class_806 {
    public static final class_806 field_4292 = new class_806();
}
