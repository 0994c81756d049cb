/*
 * Tells the falling state whether its clip should be skipped because the fall will end in water:
 * the first thing below the player (up to SCAN_DEPTH blocks, fluids included) is water, and none
 * of the stack's falling entries asks to play in water (in_water).
 */
package punchy.client.state;

import net.minecraft.class_1799;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_3486;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_746;

public final class FallOverWater {
    private static final double SCAN_DEPTH = 12.0D;

    private FallOverWater() {
    }

    public static boolean suppressed(class_746 player, class_1799 stack) {
        class_243 from = new class_243(player.method_23317(), player.method_23318() + 0.01D, player.method_23321());
        class_3965 hit = player.method_37908().method_17742(new class_3959(from, from.method_1023(0.0D, SCAN_DEPTH, 0.0D),
                class_3959.class_3960.field_17558, class_3959.class_242.field_1347, player));
        if (hit.method_17783() != class_239.class_240.field_1332
                || !player.method_37908().method_8316(hit.method_17777()).method_15767(class_3486.field_15517)) {
            return false;
        }
        return CustomAnimationResolver.findEntries(stack, "falling").stream().noneMatch(entry -> Boolean.TRUE.equals(entry.in_water));
    }
}
