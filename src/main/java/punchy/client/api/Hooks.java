/*
 * Hook points the mod's pipeline reports to. frame opens and closes the first-person hand frame
 * and keeps its partial tick, which the frame's other parts read.
 */
package punchy.client.api;

public final class Hooks {
    private static boolean inFrame;
    private static float frameTime;

    private Hooks() {
    }

    public static void frame(boolean begin, float partialTick) {
        inFrame = begin;
        frameTime = partialTick;
    }

    public static boolean inFrame() {
        return inFrame;
    }

    public static float frameTime() {
        return frameTime;
    }

    public static boolean input(String action, boolean mainHand, double value, Object context) {
        throw new UnsupportedOperationException("issue 3: Animation core");
    }

    public static void played(String action, int hand, double value) {
        throw new UnsupportedOperationException("issue 3: Animation core");
    }

    public static boolean entryAllows(Object when, Object unless, Object requiresMods) {
        throw new UnsupportedOperationException("issue 3: Animation core");
    }
}
