/*
 * Reaches the Sword Blocking Mechanics mod without naming its types: whether it is present, and
 * its event PASS result as an Object (null when absent).
 */
package punchy.compat;

public final class SwordBlockingMechanicsCompat {
    private SwordBlockingMechanicsCompat() {
    }

    public static boolean isAvailable() {
        throw new UnsupportedOperationException("issue 7: Other mods and glow");
    }

    public static Object getEventResultPass() {
        throw new UnsupportedOperationException("issue 7: Other mods and glow");
    }
}
