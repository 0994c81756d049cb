/*
 * Keeps one smoothed fall offset per hand. update computes a target from the player's downward
 * speed and fall distance, eases the stored value toward it and stores the result; reset puts a
 * hand back at zero. The state is a static EnumMap, so values carry over between calls.
 */
package punchy.client.render;

import java.util.EnumMap;

import net.minecraft.class_1268;
import net.minecraft.class_3532;
import net.minecraft.class_746;

/**
 * Смещение предмета в руке при падении игрока, отдельно для каждой руки.
 *
 * <p>Параметры:
 * <ul>
 *   <li>{@link #FLOAT_MAX} — наибольшее смещение.</li>
 *   <li>{@link #RISE_LERP} / {@link #FALL_LERP} — доля приближения к цели за
 *       вызов при росте и при спаде.</li>
 * </ul>
 */
public final class InHandFallPhysics {
    private InHandFallPhysics() {}

    private static final float FLOAT_MAX = 0.65f;
    private static final float RISE_LERP = 0.10f;
    private static final float FALL_LERP = 0.12f;

    // Последнее смещение для каждой руки; начальное значение 0.
    private static final EnumMap<class_1268, Float> OFFSETS =
            new EnumMap<>(class_1268.class);

    /**
     * Считает смещение для руки {@code hand} из скорости и высоты падения
     * и плавно приближает к нему прошлое значение.
     */
    public static float update(class_746 player, class_1268 hand) {
        if (player == null || hand == null) return 0f;

        float current = OFFSETS.getOrDefault(hand, 0f);

        float target = 0f;

        // While method_24828 returns true the target stays 0, so the offset eases back down.
        if (!player.method_24828()) {
            // A downward speed above 0.3 counts as 0.3, which alone makes speedFactor 1 and the
            // target FLOAT_MAX.
            float fallSpeed = class_3532.method_15363((float) -player.method_18798().field_1351, 0f, 0.3f);
            float speedFactor = fallSpeed / 0.3f;
            float distanceFactor = class_3532.method_15363(player.field_6017 / 2f, 0f, 1f);
            // With speed 0.15 and field_6017 at 1, the sum is 0.5 + 0.5 × 0.75 = 0.875, so the
            // target is 0.65 × 0.875 ≈ 0.57. From 0, the first call returns about 0.057.
            target = FLOAT_MAX * class_3532.method_15363(speedFactor + distanceFactor * 0.75f, 0f, 1f);
        }

        // Рост медленнее (10%), спад быстрее (12%).
        float lerp = target > current ? RISE_LERP : FALL_LERP;
        float next = class_3532.method_16439(lerp, current, target);
        OFFSETS.put(hand, next);
        return next;
    }

    /** Сбрасывает смещение для руки. */
    public static void reset(class_1268 hand) {
        if (hand == null) return;
        OFFSETS.put(hand, 0f);
    }
}
