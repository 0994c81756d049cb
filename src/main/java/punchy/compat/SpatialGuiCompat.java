/*
 * Asks the Spatial Gui mod, when present, whether it is handling the current screen.
 */
package punchy.compat;

import net.minecraft.class_310;

public final class SpatialGuiCompat {
    private SpatialGuiCompat() {
    }

    public static boolean isHandlingScreen(class_310 client) {
        throw new UnsupportedOperationException("issue 7: Other mods and glow");
    }
}
