/*
 * The mod's full-bright render types for glowing parts, by texture: the game's translucent entity
 * type, which a shader pack draws like any other entity part, and which is full-bright when drawn
 * with full light (as ShaderEyes does through FullLightVertices).
 */
package punchy.client.glow;

import net.minecraft.class_1921;
import net.minecraft.class_2960;

public final class GlowTypes {
    private GlowTypes() {
    }

    /** The full-bright render type for the texture. */
    public static class_1921 fullbrightPart(class_2960 texture) {
        return class_1921.method_23689(texture);
    }
}
