/*
 * Builds resource locations from a namespace and a path. An invalid pair gives null instead of an
 * exception, so callers can fall back.
 */
package punchy.util;

import net.minecraft.class_2960;

public final class ResourceLocationCompat {
    private ResourceLocationCompat() {
    }

    public static class_2960 fromNamespaceAndPath(String namespace, String path) {
        return class_2960.method_12829(namespace + ":" + path);
    }
}
