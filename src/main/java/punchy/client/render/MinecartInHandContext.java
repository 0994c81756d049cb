/*
 * Holds per-thread values for drawing a minecart in hand: a nesting depth plus vy, tntOffset and
 * type. Callers bracket a draw with push and pop, set values inside and read them back, while
 * isActive tells whether any bracket is open.
 */
package punchy.client.render;

import net.minecraft.class_1688;

/**
 * Контекст отрисовки вагонетки в руке, отдельно для каждого потока.
 *
 * <p>Вложенность считается через {@link #push()} и {@link #pop()}; когда
 * счётчик доходит до нуля, {@code vy}, {@code tntOffset} и {@code type}
 * сбрасываются.
 */
public final class MinecartInHandContext {
    private MinecartInHandContext() {}

    /**
     * Each thread gets its own State on first use, and it is never removed, so it lasts as long as
     * the thread.
     */
    private static final ThreadLocal<State> STATE = ThreadLocal.withInitial(State::new);

    private static final class State {
        int depth;
        double vy;
        float tntOffset;
        class_1688.class_1689 type;
    }

    public static void push() { STATE.get().depth++; }
    public static void pop() {
        State s = STATE.get();
        // Лишний pop не уводит счётчик ниже нуля.
        s.depth = Math.max(0, s.depth - 1);
        // The values are shared across nesting levels: an inner draw's settings remain for the
        // outer one until the last pop clears them.
        if (s.depth == 0) { s.vy = 0.0; s.tntOffset = 0.0f; s.type = null; }
    }
    public static boolean isActive() { return STATE.get().depth > 0; }
    // Сеттеры не проверяют isActive.
    public static void setVy(double vy) { STATE.get().vy = vy; }
    public static double getVy() { return STATE.get().vy; }
    public static void setTntOffset(float offset) { STATE.get().tntOffset = offset; }
    public static float getTntOffset() { return STATE.get().tntOffset; }
    public static void setType(class_1688.class_1689 type) { STATE.get().type = type; }
    public static class_1688.class_1689 getType() { return STATE.get().type; }
}
