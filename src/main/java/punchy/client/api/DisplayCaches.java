/*
 * Numbered flags that ask display caches to empty themselves. raiseAll sets every slot (the
 * resource reload does this); a cache checks pending(slot) before a lookup, empties itself and
 * acknowledges with cleared(slot). Slot 1 is ResourcePackItemTransformResolver's, slot 2 the
 * item-in-hand mixin's.
 */
package punchy.client.api;

public final class DisplayCaches {
    private static long pending = 0L;

    private DisplayCaches() {
    }

    public static synchronized void raiseAll() {
        pending = -1L;
    }

    public static synchronized boolean pending(int slot) {
        return (pending & (1L << slot)) != 0L;
    }

    public static synchronized void cleared(int slot) {
        pending &= ~(1L << slot);
    }
}
