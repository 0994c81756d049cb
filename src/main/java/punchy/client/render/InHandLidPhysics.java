/*
 * Computes how far a held item's lid opens while the player falls, and eases it toward that value
 * using elapsed real time. The caller owns the state. The map form of updateLid reads the openness
 * and last-update time for a hand, steps with the four-argument form, then writes back the new
 * value and the current nanoTime. computeFallTarget supplies a target between 0 and 1.
 */
package punchy.client.render;

import java.util.EnumMap;

import net.minecraft.class_1268;
import net.minecraft.class_1657;
import net.minecraft.class_3532;

/**
 * Открытие крышки предмета в руке при падении игрока.
 *
 * <p>Включает:
 * - {@link #computeFallTarget(class_1657)} — цель открытия из скорости и высоты падения.
 * - {@link #updateLid(EnumMap, EnumMap, class_1268, float)} — обновление с состоянием
 *   по рукам в переданных картах.
 * - {@link #updateLid(float, float, long, long)} — шаг приближения к цели, зависящий
 *   от прошедшего реального времени, а не от частоты кадров.
 */
public final class InHandLidPhysics {
    private InHandLidPhysics() {}

    // Цель = clamp(fallSpeed / 0.3 + clamp(fallDistance / 2) * 0.75).
    private static final float FALL_SPEED_MAX = 0.3f;
    private static final float FALL_DISTANCE_MAX = 2.0f;
    private static final float FALL_DISTANCE_FACTOR = 0.75f;

    // Доли приближения за тик при открытии и закрытии.
    private static final float LID_RISE_LERP = 0.05f;
    private static final float LID_DROP_LERP = 0.7f;

    /**
     * Цель открытия от падения; 0, пока игрок на земле.
     */
    public static float computeFallTarget(class_1657 player) {
        // A null player is treated the same as one on the ground.
        if (player == null || player.method_24828()) return 0f;
        float fallSpeed = class_3532.method_15363((float) -player.method_18798().field_1351, 0f, FALL_SPEED_MAX);
        float speedFactor = fallSpeed / FALL_SPEED_MAX;
        float distanceFactor = class_3532.method_15363(player.field_6017 / FALL_DISTANCE_MAX, 0f, 1f);
        // Speed 0.15 with distance 1 gives 0.5 + 0.5 × 0.75 = 0.875; a speed of 0.3 or more gives
        // 1 by itself.
        return class_3532.method_15363(speedFactor + distanceFactor * FALL_DISTANCE_FACTOR, 0f, 1f);
    }

    /**
     * Обновляет открытие для руки, храня текущее значение и время последнего
     * обновления в переданных картах.
     *
     * @param openMap          текущее открытие по рукам (изменяется)
     * @param lastUpdateMap    время последнего обновления в наносекундах по рукам (изменяется)
     * @param hand             рука (null → 0)
     * @param target           цель открытия
     * @return новое открытие
     */
    public static float updateLid(EnumMap<class_1268, Float> openMap,
                                  EnumMap<class_1268, Long> lastUpdateMap,
                                  class_1268 hand,
                                  float target) {
        if (hand == null || openMap == null || lastUpdateMap == null) return 0f;
        long now = System.nanoTime();
        // A hand with no recorded time gets 0, which the step reads as a first call.
        long last = lastUpdateMap.getOrDefault(hand, 0L);
        float current = openMap.getOrDefault(hand, 0f);
        float next = updateLid(current, target, last, now);
        openMap.put(hand, next);
        // The time is written on every call, even when the step returned current unchanged.
        lastUpdateMap.put(hand, now);
        return next;
    }

    /**
     * Один шаг приближения к цели: доля за тик переводится в долю за прошедшее
     * время как {@code 1 - (1 - доля)^(20 * dt)}.
     */
    public static float updateLid(float current,
                                  float target,
                                  long lastNanos,
                                  long nowNanos) {
        // Первый вызов считается как один тик.
        float dtReal;
        // Exactly 0 is the sentinel for "no earlier update", so a real nanoTime reading of 0 would
        // be taken the same way.
        if (lastNanos == 0L) {
            dtReal = 0.05f;
        } else {
            dtReal = (nowNanos - lastNanos) / 1_000_000_000.0f;
        }
        // Zero or negative elapsed time, such as two calls within one nanoTime reading, leaves the
        // value as it is.
        if (dtReal <= 0f) return current;
        // The 0.1 s cap (two ticks) keeps a long pause from snapping the lid most of the way in
        // one step.
        if (dtReal > 0.1f) dtReal = 0.1f;

        float tickLerp = dtReal * 20f;
        // At dt 0.1 s, tickLerp is 2, riseLerp is 1 − 0.95² ≈ 0.0975 and dropLerp is 1 − 0.3² =
        // 0.91. At dt 0.05 s the shares are about 0.05 and 0.7.
        float riseLerp = 1f - (float) Math.pow(1f - LID_RISE_LERP, tickLerp);
        float dropLerp = 1f - (float) Math.pow(1f - LID_DROP_LERP, tickLerp);
        // When target equals current, the drop share is used, but the result is current either
        // way.
        float lerp = target > current ? riseLerp : dropLerp;
        return class_3532.method_16439(lerp, current, target);
    }
}
