// Stand-in for Minecraft's TextureAtlasSprite (intermediary class_1058), for building and running the mod outside the game.
package net.minecraft;

/** A rectangle of an atlas: u0..u1, v0..v1 as fractions of the atlas. */
public class class_1058 {
    private final class_7764 contents;
    private final float u0, u1, v0, v1;

    public class_1058(class_7764 contents, int atlasWidth, int atlasHeight, int x, int y) {
        this.contents = contents;
        u0 = (float) x / atlasWidth;
        u1 = (float) (x + contents.width) / atlasWidth;
        v0 = (float) y / atlasHeight;
        v1 = (float) (y + contents.height) / atlasHeight;
    }

    /** The atlas u at a fraction (0..1) across the sprite. */
    public float method_4580(float f) { return u0 + (u1 - u0) * f; }

    public float method_4570(float f) { return v0 + (v1 - v0) * f; }

    public class_7764 method_45851() { return contents; }
}
