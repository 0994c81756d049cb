/*
 * Asks the Iris mod, when present, whether a shader pack is in use.
 */
package punchy.compat;

public final class IrisShaderPackCompat {
    private IrisShaderPackCompat() {
    }

    public static boolean isShaderPackInUse() {
        throw new UnsupportedOperationException("issue 7: Other mods and glow");
    }
}
