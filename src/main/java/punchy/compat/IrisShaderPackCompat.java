/*
 * Asks the Iris mod, when present, whether a shader pack is in use. Iris is reached by reflection
 * through its public API, so the mod runs without it; absent, no shader pack is in use.
 */
package punchy.compat;

import java.lang.reflect.Method;

public final class IrisShaderPackCompat {
    private static Object api;
    private static Method inUse;
    private static boolean looked;

    private IrisShaderPackCompat() {
    }

    public static boolean isShaderPackInUse() {
        if (!looked) {
            looked = true;
            try {
                Class<?> type = Class.forName("net.irisshaders.iris.api.v0.IrisApi");
                api = type.getMethod("getInstance").invoke(null);
                inUse = type.getMethod("isShaderPackInUse");
            } catch (ReflectiveOperationException | LinkageError e) {
                api = null;
            }
        }
        try {
            return api != null && (Boolean) inUse.invoke(api);
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }
}
