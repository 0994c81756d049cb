// Stand-in for Minecraft's VertexConsumer (intermediary class_4588), for building and running the mod outside the game.
package net.minecraft;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Defaults feed basic setters: positions transformed by the matrix, packed light and overlay split
 * into 16-bit halves, normals transformed and normalized.
 */
public interface class_4588 {
    class_4588 method_22912(float x, float y, float z);

    class_4588 method_1336(int r, int g, int b, int a);

    class_4588 method_22913(float u, float v);

    class_4588 method_60796(int u, int v);

    class_4588 method_22921(int u, int v);

    class_4588 method_22914(float x, float y, float z);

    default class_4588 method_22918(Matrix4f pose, float x, float y, float z) {
        Vector3f p = pose.transformPosition(x, y, z, new Vector3f());
        return method_22912(p.x, p.y, p.z);
    }

    default class_4588 method_60803(int packedLight) {
        return method_22921(packedLight & 0xFFFF, packedLight >> 16 & 0xFFFF);
    }

    default class_4588 method_22922(int packedOverlay) {
        return method_60796(packedOverlay & 0xFFFF, packedOverlay >> 16 & 0xFFFF);
    }

    default class_4588 method_60831(class_4587.class_4665 pose, float x, float y, float z) {
        Vector3f n = pose.method_23762().transform(x, y, z, new Vector3f()).normalize();
        return method_22914(n.x, n.y, n.z);
    }
}
