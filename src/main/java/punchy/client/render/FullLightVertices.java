/*
 * Wraps a vertex consumer, scaling every position by a fixed factor and, when fullLight is set,
 * replacing light coordinates with the maximum. Each method returns the wrapper rather than the
 * delegate, so chained calls keep passing through it.
 */
package punchy.client.render;

import net.minecraft.class_4588;

final class FullLightVertices implements class_4588 {
    private final class_4588 delegate;
    private final boolean fullLight;
    private final float scale;

    FullLightVertices(class_4588 delegate, boolean fullLight, float scale) {
        this.delegate = delegate;
        this.fullLight = fullLight;
        this.scale = scale;
    }

    public class_4588 method_22912(float x, float y, float z) {
        this.delegate.method_22912(x * this.scale, y * this.scale, z * this.scale);
        return this;
    }

    public class_4588 method_1336(int r, int g, int b, int a) {
        this.delegate.method_1336(r, g, b, a);
        return this;
    }

    public class_4588 method_22913(float u, float v) {
        this.delegate.method_22913(u, v);
        return this;
    }

    public class_4588 method_60796(int u, int v) {
        this.delegate.method_60796(u, v);
        return this;
    }

    /**
     * 240 in both parts is full block and sky light in packed light units, so the incoming values
     * are ignored.
     */
    public class_4588 method_22921(int u, int v) {
        if (this.fullLight) {
            this.delegate.method_22921(240, 240);
        } else {
            this.delegate.method_22921(u, v);
        }
        return this;
    }

    public class_4588 method_22914(float x, float y, float z) {
        this.delegate.method_22914(x, y, z);
        return this;
    }
}
