/*
 * The Interactive Stuff mod's side of drawing a held item: begin and end wrap each first-person
 * item draw.
 */
package punchy.compat;

import net.minecraft.class_1306;
import net.minecraft.class_1799;
import net.minecraft.class_746;

public final class InteractiveStuffHands {
    private InteractiveStuffHands() {
    }

    public static void begin(class_746 player, class_1306 arm, class_1799 stack) {
        throw new UnsupportedOperationException("issue 6: In-hand helpers");
    }

    public static void end() {
        throw new UnsupportedOperationException("issue 6: In-hand helpers");
    }
}
