/*
 * Whether glowing parts take the shader-pack path: on while a shader pack is in use. A shader pack
 * draws the game's eyes render type its own way (often dim, or fighting with the part beneath), so
 * while one is on the mod draws such parts with its full-bright types instead (GlowTypes).
 */
package punchy.client.glow;

import punchy.compat.IrisShaderPackCompat;

public final class GlowShaders {
    private GlowShaders() {
    }

    public static boolean on() {
        return IrisShaderPackCompat.isShaderPackInUse();
    }
}
