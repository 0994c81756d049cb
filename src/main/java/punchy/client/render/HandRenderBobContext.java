/*
 * The walk bob sample of one first-person hand frame. begin takes it from the local player the
 * way vanilla's view bob does: the walk distance extrapolated by the partial tick and negated,
 * and the bob amount interpolated between ticks. end drops it. takeOffBob marks the frame as one
 * whose vanilla bob the hand pass took off.
 */
package punchy.client.render;

import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_746;

import punchy.client.api.Hooks;

public final class HandRenderBobContext {
    private static boolean hasSample;
    private static float lastWalkDist;
    private static float lastBob;
    private static boolean bobTakenOff;

    private HandRenderBobContext() {
    }

    public static void begin() {
        class_310 mc = class_310.method_1551();
        class_746 player = mc == null ? null : mc.field_1724;
        bobTakenOff = false;
        hasSample = player != null;
        if (!hasSample) {
            return;
        }
        float partialTick = Hooks.frameTime();
        float step = player.field_5973 - player.field_6039;
        lastWalkDist = -(player.field_5973 + step * partialTick);
        lastBob = class_3532.method_16439(partialTick, player.field_7483, player.field_7505);
    }

    public static void end() {
        hasSample = false;
        bobTakenOff = false;
    }

    public static void takeOffBob() {
        bobTakenOff = true;
    }

    public static boolean isBobTakenOff() {
        return bobTakenOff;
    }

    public static boolean hasBobSample() {
        return hasSample;
    }

    public static float getLastWalkDist() {
        return lastWalkDist;
    }

    public static float getLastBob() {
        return lastBob;
    }
}
