/*
 * Hook points the mod's pipeline reports to, for add-ons that register a Listener. frame opens
 * and closes the first-person hand frame; the opening keeps its partial tick, which the frame's
 * other parts read. input asks whether an action is to be suppressed; played tells that an action
 * played; entryAllows checks an animation entry's gates: every "when" condition held by a
 * listener, no "unless" condition held, every required mod present.
 */
package punchy.client.api;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.fabricmc.loader.api.FabricLoader;

public final class Hooks {
    private static final List<Listener> LISTENERS = new CopyOnWriteArrayList<>();
    private static float frameTime;

    private Hooks() {
    }

    public interface Listener {
        /** True suppresses the action. */
        default boolean input(String action, boolean mainHand, double value, Object context) {
            return false;
        }

        default void played(String action, int hand, double value) {
        }

        /** Whether the named condition holds now. */
        default boolean condition(String name) {
            return false;
        }
    }

    public static void register(Listener listener) {
        LISTENERS.add(listener);
    }

    public static void unregister(Listener listener) {
        LISTENERS.remove(listener);
    }

    public static void frame(boolean begin, float partialTick) {
        if (begin) {
            frameTime = partialTick;
        }
    }

    public static float frameTime() {
        return frameTime;
    }

    public static boolean input(String action, boolean mainHand, double value, Object context) {
        boolean suppress = false;
        for (Listener listener : LISTENERS) {
            suppress |= listener.input(action, mainHand, value, context);
        }
        return suppress;
    }

    public static void played(String action, int hand, double value) {
        LISTENERS.forEach(listener -> listener.played(action, hand, value));
    }

    public static boolean entryAllows(List<String> when, List<String> unless, List<String> requiresMods) {
        if (when != null && !when.stream().allMatch(Hooks::holds)) {
            return false;
        }
        if (unless != null && unless.stream().anyMatch(Hooks::holds)) {
            return false;
        }
        return requiresMods == null || requiresMods.stream().allMatch(FabricLoader.getInstance()::isModLoaded);
    }

    private static boolean holds(String condition) {
        return LISTENERS.stream().anyMatch(listener -> listener.condition(condition));
    }
}
