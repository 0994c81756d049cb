/*
 * Asks the Spatial Gui mod, when present, whether it is handling the current screen. The mod is
 * reached by reflection through its API class, looked up once, so the mod runs without it; absent,
 * no screen is handled.
 */
package punchy.compat;

import java.lang.reflect.Method;

import net.minecraft.class_310;
import net.minecraft.class_437;

public final class SpatialGuiCompat {
    private static Method handling;
    private static boolean looked;

    private SpatialGuiCompat() {
    }

    public static boolean isHandlingScreen(class_310 client) {
        if (!looked) {
            looked = true;
            try {
                handling = Class.forName("spatialgui.api.SpatialGuiApi").getMethod("isHandlingScreen", class_437.class);
            } catch (ReflectiveOperationException | LinkageError e) {
                handling = null;
            }
        }
        try {
            return handling != null && (Boolean) handling.invoke(null, client.field_1755);
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }
}
