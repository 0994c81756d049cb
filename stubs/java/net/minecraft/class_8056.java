// Stand-in for Minecraft's TrimPattern (intermediary class_8056), for building and running the mod outside the game.
package net.minecraft;

/** The vanilla armour trim patterns, by id; none of them is a decal. */
public final class class_8056 {
    private static final class_2378<class_8056> PATTERNS = new class_2378<>(
            class_5321.method_29180(class_2960.method_60656("trim_pattern")), null);
    private final class_2960 assetId;
    private final boolean decal;

    static {
        for (String name : ("coast dune eye host raiser rib sentry shaper silence snout spire tide vex ward wayfinder "
                + "wild flow bolt").split(" ")) {
            PATTERNS.standin$register("minecraft:" + name, new class_8056(class_2960.method_60656(name), false));
        }
    }

    private class_8056(class_2960 assetId, boolean decal) {
        this.assetId = assetId;
        this.decal = decal;
    }

    /** assetId. */
    public class_2960 comp_1206() { return assetId; }

    /** decal: drawn on the armour's cutout as a decal. */
    public boolean comp_2102() { return decal; }

    /** Stand-in only: a pattern's holder by id, else null. */
    public static class_6880<class_8056> standin$get(String id) {
        return PATTERNS.method_47983(PATTERNS.method_10223(class_2960.method_12829(id)));
    }
}
