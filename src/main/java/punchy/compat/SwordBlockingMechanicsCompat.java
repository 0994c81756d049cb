/*
 * Reaches the Sword Blocking Mechanics mod without naming its types: whether it is present, and
 * its event PASS result as an Object (null when absent). The result type belongs to Puzzles Lib,
 * the library the mod is built on; both are looked up once, by reflection.
 */
package punchy.compat;

public final class SwordBlockingMechanicsCompat {
    private static final String HANDLER = "fuzs.swordblockingmechanics.client.handler.FirstPersonRenderingHandler";
    private static final String EVENT_RESULT = "fuzs.puzzleslib.api.event.v1.core.EventResult";
    private static Boolean available;
    private static Object pass;

    private SwordBlockingMechanicsCompat() {
    }

    public static boolean isAvailable() {
        if (available == null) {
            try {
                Class.forName(HANDLER, false, SwordBlockingMechanicsCompat.class.getClassLoader());
                pass = Class.forName(EVENT_RESULT).getField("PASS").get(null);
                available = true;
            } catch (ReflectiveOperationException | LinkageError e) {
                available = false;
            }
        }
        return available;
    }

    public static Object getEventResultPass() {
        return isAvailable() ? pass : null;
    }
}
