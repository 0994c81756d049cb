// Stand-in for Minecraft's MultiBufferSource (intermediary class_4597), for building and running the mod outside the game.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.joml.Vector3f;

public interface class_4597 {
    class_4588 getBuffer(class_1921 type);

    /** BufferSource: one recording consumer per render type, kept in order of first use. */
    class class_4598 implements class_4597 {
        private final Map<class_1921, Recording> buffers = new LinkedHashMap<>();

        public class_4598() {}

        @Override
        public class_4588 getBuffer(class_1921 type) { return buffers.computeIfAbsent(type, t -> new Recording()); }

        /** Stand-in only: what was drawn, per render type. */
        public Map<class_1921, Recording> standin$buffers() { return buffers; }

        /** Stand-in only: forget everything drawn (the scenario runner calls it before a frame). */
        public void standin$clear() { buffers.clear(); }
    }

    /** Stand-in only: a vertex consumer that records each vertex as it is written. */
    final class Recording implements class_4588 {
        public static final class Vertex {
            public float x, y, z, u, nx, ny, nz;
            public int r = 255, g = 255, b = 255, a = 255, lightU, lightV;
        }

        public final List<Vertex> vertices = new ArrayList<>();

        private Vertex last() { return vertices.get(vertices.size() - 1); }

        public int quadCount() { return vertices.size() / 4; }

        public Vector3f min() {
            Vector3f m = new Vector3f(Float.POSITIVE_INFINITY);
            for (Vertex v : vertices) m.min(new Vector3f(v.x, v.y, v.z));
            return m;
        }

        public Vector3f max() {
            Vector3f m = new Vector3f(Float.NEGATIVE_INFINITY);
            for (Vertex v : vertices) m.max(new Vector3f(v.x, v.y, v.z));
            return m;
        }

        @Override
        public class_4588 method_22912(float x, float y, float z) {
            Vertex v = new Vertex();
            v.x = x;
            v.y = y;
            v.z = z;
            vertices.add(v);
            return this;
        }

        @Override
        public class_4588 method_1336(int r, int g, int b, int a) {
            Vertex v = last();
            v.r = r;
            v.g = g;
            v.b = b;
            v.a = a;
            return this;
        }

        @Override
        public class_4588 method_22913(float u, float v) {
            last().u = u;
            return this;
        }

        @Override
        public class_4588 method_60796(int u, int v) {
            return this;
        }

        @Override
        public class_4588 method_22921(int u, int v) {
            last().lightU = u;
            last().lightV = v;
            return this;
        }

        @Override
        public class_4588 method_22914(float x, float y, float z) {
            Vertex v = last();
            v.nx = x;
            v.ny = y;
            v.nz = z;
            return this;
        }
    }
}
