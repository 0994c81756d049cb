/*
 * InteractiveStuff compat: with the compat setting on, that mod scripts the held items in first
 * person, so any non-empty stack counts as scripted.
 */
package punchy.compat;

import net.minecraft.class_1799;

import punchy.config.PunchyConfig;

public final class InteractiveStuffCompat {
    private InteractiveStuffCompat() {
    }

    public static boolean scripted(class_1799 stack) {
        return PunchyConfig.isInteractiveStuffCompatEnabled() && stack != null && !stack.method_7960();
    }
}
