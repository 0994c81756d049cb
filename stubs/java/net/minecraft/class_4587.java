// Stand-in for Minecraft's PoseStack (intermediary class_4587), for building and running the mod outside the game.
package net.minecraft;

import java.util.ArrayDeque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

/**
 * Keeps a deque of pose and normal matrix pairs; push copies the top entry, pop drops it, and
 * translate, scale and rotate change only the top.
 */
public class class_4587 {
    private final ArrayDeque<class_4665> stack = new ArrayDeque<>();

    public class_4587() { stack.addLast(new class_4665(new Matrix4f(), new Matrix3f())); }

    public void method_22903() {
        class_4665 last = stack.getLast();
        stack.addLast(new class_4665(new Matrix4f(last.pose), new Matrix3f(last.normal)));
    }

    public void method_22909() { stack.removeLast(); }

    public class_4665 method_23760() { return stack.getLast(); }

    public void method_46416(float x, float y, float z) { stack.getLast().pose.translate(x, y, z); }

    public void method_22905(float x, float y, float z) {
        class_4665 last = stack.getLast();
        last.pose.scale(x, y, z);
        // Normals take the inverse scale; a uniform scale changes at most their sign.
        if (x == y && y == z) {
            if (x < 0) last.normal.scale(-1);
        } else {
            last.normal.scale(1 / x, 1 / y, 1 / z);
        }
    }

    public void method_22907(Quaternionf rotation) {
        class_4665 last = stack.getLast();
        last.pose.rotate(rotation);
        last.normal.rotate(rotation);
    }

    public static final class class_4665 {
        final Matrix4f pose;
        final Matrix3f normal;

        class_4665(Matrix4f pose, Matrix3f normal) {
            this.pose = pose;
            this.normal = normal;
        }

        public Matrix4f method_23761() { return pose; }

        public Matrix3f method_23762() { return normal; }
    }
}
