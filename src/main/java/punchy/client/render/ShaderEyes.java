/*
 * While GlowShaders are on, hands out a buffer source that replaces each eyes render type with the
 * one GlowTypes.fullbrightPart gives for its texture. The consumer for that replacement is wrapped
 * in FullLightVertices. Whether a type is swapped is read once from its toString and remembered
 * per instance in SWAPPED, with KEEP marking types that stay as requested.
 */
package punchy.client.render;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_4597;

import punchy.client.glow.GlowShaders;
import punchy.client.glow.GlowTypes;

final class ShaderEyes {
    /**
     * Captures a namespaced id followed directly by an optional ] and then (blur=. From
     * ...[ns:textures/a.png](blur=... group 1 is ns:textures/a.png.
     */
    private static final Pattern TEXTURE = Pattern.compile("([a-z0-9_.-]+:[a-z0-9_./-]+)\\]?\\(blur=");
    /**
     * Keyed by identity, shared by every wrapper that buffers builds, and never cleared.
     */
    private static final Map<class_1921, class_1921> SWAPPED = new IdentityHashMap<>();
    private static final class_1921 KEEP = class_1921.method_23577();                   // cached marker for types left as they are
    /** depth factor handed to the full-light vertex wrapper. */
    private static final float NEARER = 0.9995F;

    private ShaderEyes() {
    }

    /** wraps {@code buffers} so eye render types draw with full-brightness alternatives while the shaders are on. */
    static class_4597 buffers(class_4597 buffers) {
        // The check runs once, at wrapping time, so a wrapper built while the shaders were off
        // keeps passing every type through untouched.
        if (!GlowShaders.on()) return buffers;
        return type -> {
            class_1921 swapped = swapped(type);
            return swapped == null ? buffers.getBuffer(type)
                    : new FullLightVertices(buffers.getBuffer(swapped), true, NEARER);
        };
    }

    /** the fullbright stand-in for {@code type}, or null when it has none or should not be swapped. */
    private static class_1921 swapped(class_1921 type) {
        class_1921 known = SWAPPED.get(type);
        if (known == null) {
            known = readSwap(type.toString());
            SWAPPED.put(type, known);
        }
        // KEEP is stored rather than leaving the entry absent, so types that readSwap returned
        // KEEP for are not parsed again.
        return known == KEEP ? null : known;
    }

    /** reads a render type's description - its texture and state - once per render type. */
    private static class_1921 readSwap(String description) {
        if (!description.startsWith("RenderType[eyes:")) return KEEP;
        Matcher texture = TEXTURE.matcher(description);
        class_2960 id = texture.find() ? class_2960.method_12829(texture.group(1)) : null;
        return id == null ? KEEP : GlowTypes.fullbrightPart(id);
    }
}
