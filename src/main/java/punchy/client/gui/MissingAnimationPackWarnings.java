/*
 * Tells the player, once per resource load, that an action was recorded while no animation pack
 * is loaded, so the arms have no clip to play.
 */
package punchy.client.gui;

import net.minecraft.class_2561;
import net.minecraft.class_310;

import punchy.client.animation.PunchyAnimationManager;

public final class MissingAnimationPackWarnings {
    private static boolean warned;

    private MissingAnimationPackWarnings() {
    }

    public static void recordAction() {
        class_310 client = class_310.method_1551();
        if (warned || PunchyAnimationManager.hasAnimationPack() || client == null || client.field_1724 == null) {
            return;
        }
        warned = true;
        client.field_1724.method_7353(class_2561.method_43470("Punchy: no animation pack is loaded, so the arms have no animations."), false);
    }

    public static void reset() {
        warned = false;
    }
}
