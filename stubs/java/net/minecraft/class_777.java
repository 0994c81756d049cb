// Stand-in for Minecraft's BakedQuad (intermediary class_777), for building and running the mod outside the game.
package net.minecraft;

/** Four vertices of 8 ints each: x, y, z (float bits), colour, u, v (float bits), light, normal. */
public class class_777 {
    private final int[] vertices;
    private final class_2350 direction;
    private final class_1058 sprite;

    public class_777(int[] vertices, class_2350 direction, class_1058 sprite) {
        this.vertices = vertices;
        this.direction = direction;
        this.sprite = sprite;
    }

    public int[] method_3357() { return vertices; }

    public class_2350 method_3358() { return direction; }

    public class_1058 method_35788() { return sprite; }
}
