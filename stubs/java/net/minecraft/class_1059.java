// Stand-in for Minecraft's TextureAtlas (intermediary class_1059), for building and running the mod outside the game.
package net.minecraft;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * An atlas that takes in a sprite the first time it is asked for one whose texture
 * (assets/ns/textures/path.png) is in the client's resources; others get the missing sprite. Sprites are
 * placed left to right in rows, so their UV ranges are real and distinct.
 */
public class class_1059 extends class_1044 {
    public static final class_2960 field_17898 = class_2960.method_60656("textures/atlas/blocks.png");
    private static final int SIZE = 1024;

    private final Map<class_2960, class_1058> sprites = new HashMap<>();
    private int x, y, rowHeight;

    public class_1059() {
        place(class_1047.method_4539(), 16, 16);
    }

    public class_1058 method_4608(class_2960 id) {
        class_1058 sprite = sprites.get(id);
        if (sprite != null) return sprite;
        int[] size = textureSize(id);
        return size == null ? sprites.get(class_1047.method_4539()) : place(id, size[0], size[1]);
    }

    private class_1058 place(class_2960 id, int width, int height) {
        if (x + width > SIZE) {
            x = 0;
            y += rowHeight;
            rowHeight = 0;
        }
        class_1058 sprite = new class_1058(new class_7764(id, width, height), SIZE, SIZE, x, y);
        x += width;
        rowHeight = Math.max(rowHeight, height);
        sprites.put(id, sprite);
        return sprite;
    }

    /** Width and frame height from the PNG header (an animation strip gives square frames); 16x16 if unreadable. */
    private static int[] textureSize(class_2960 id) {
        class_310 client = class_310.method_1551();
        if (client == null || client.method_1478() == null) return null;
        Optional<class_3298> resource = client.method_1478().method_14486(
                class_2960.method_60655(id.method_12836(), "textures/" + id.method_12832() + ".png"));
        if (resource.isEmpty()) return null;
        try (InputStream in = resource.get().method_14482()) {
            byte[] header = in.readNBytes(24);
            if (header.length < 24 || header[1] != 'P' || header[2] != 'N' || header[3] != 'G') return new int[] {16, 16};
            ByteBuffer b = ByteBuffer.wrap(header);
            int w = b.getInt(16), h = b.getInt(20);
            return new int[] {w, h > w && h % w == 0 ? w : h};
        } catch (IOException e) {
            return new int[] {16, 16};
        }
    }
}
