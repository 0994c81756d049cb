// Stand-in for the Spatial GUI mod's API: it shows every open screen in the world, so it handles whatever screen
// is open.
package spatialgui.api;

import net.minecraft.class_437;

public final class SpatialGuiApi {
    public static boolean isHandlingScreen(class_437 screen) { return screen != null; }
}
