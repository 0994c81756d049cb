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

    /** wrap: a consumer that places a model's UVs (0..1) in this sprite's rectangle of the atlas. */
    public class_4588 method_24108(class_4588 consumer) {
        return new class_4588() {
            @Override public class_4588 method_22912(float x, float y, float z) { consumer.method_22912(x, y, z); return this; }
            @Override public class_4588 method_1336(int r, int g, int b, int a) { consumer.method_1336(r, g, b, a); return this; }
            @Override public class_4588 method_22913(float u, float v) { consumer.method_22913(method_4580(u), method_4570(v)); return this; }
            @Override public class_4588 method_60796(int u, int v) { consumer.method_60796(u, v); return this; }
            @Override public class_4588 method_22921(int u, int v) { consumer.method_22921(u, v); return this; }
            @Override public class_4588 method_22914(float x, float y, float z) { consumer.method_22914(x, y, z); return this; }
        };
    }
}
