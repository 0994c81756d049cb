/*
 * Warns the player when actions happen while no animation pack is loaded. recordAction is told of
 * every recorded action.
 */
package punchy.client.gui;

public final class MissingAnimationPackWarnings {
    private MissingAnimationPackWarnings() {
    }

    public static void recordAction() {
        throw new UnsupportedOperationException("issue 3: Animation core");
    }
}
