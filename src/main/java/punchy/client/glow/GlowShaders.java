/*
 * Whether the mod's glow shaders are on.
 */
package punchy.client.glow;

public final class GlowShaders {
    private GlowShaders() {
    }

    public static boolean on() {
        throw new UnsupportedOperationException("issue 7: Other mods and glow");
    }
}
