/*
 * The mod's full-bright render types for glowing parts, by texture.
 */
package punchy.client.glow;

import net.minecraft.class_1921;
import net.minecraft.class_2960;

public final class GlowTypes {
    private GlowTypes() {
    }

    /** The full-bright render type for the texture, or null when it has none. */
    public static class_1921 fullbrightPart(class_2960 texture) {
        throw new UnsupportedOperationException("issue 7: Other mods and glow");
    }
}
