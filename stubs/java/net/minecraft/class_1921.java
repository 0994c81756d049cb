// Stand-in for Minecraft's RenderType (intermediary class_1921), for building and running the mod outside the game.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Builds render types from shard lists, caching entity types by name and texture and labelling
 * each with its texture.
 */
public class class_1921 extends class_4668 {
    private static final class_1921 SOLID = method_24049("solid", class_290.field_1580, class_293.class_5596.field_27382,
            4194304, true, false, class_4688.method_23598().method_34578(field_29414).method_23617(true));
    private static final Map<String, class_1921> ENTITY_TYPES = new HashMap<>();
    /**
     * Shares the solid type's format and mode, whereas Minecraft's line strip uses a line-strip
     * mode and a line shader.
     */
    private static final class_1921 LINE_STRIP = method_24049("line_strip", class_290.field_1580, class_293.class_5596.field_27382,
            256, false, false, class_4688.method_23598().method_23617(false));

    private class_4688 state;

    public class_1921(String name, class_293 format, class_293.class_5596 mode, int bufferSize, boolean affectsCrumbling,
            boolean sortOnUpload, Runnable setup, Runnable clear) {
        // Format, mode, buffer size and both flags are dropped, unlike Minecraft, which keeps
        // them.
        super(name, setup, clear);
    }

    static class_1921 method_24049(String name, class_293 format, class_293.class_5596 mode, int bufferSize,
            boolean affectsCrumbling, boolean sortOnUpload, class_4688 state) {
        class_1921 type = new class_1921(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, () -> {}, () -> {});
        type.state = state;
        state.shards.stream().filter(s -> s instanceof class_4683).findFirst()
                .ifPresent(s -> type.label = name + " " + ((class_4683) s).texture.orElseThrow());
        return type;
    }

    public static class_1921 method_23577() { return SOLID; }

    /** lineStrip. */
    public static class_1921 method_49042() { return LINE_STRIP; }

    public static class_1921 method_23572(class_2960 texture) { return entity("entity_solid", texture, null); }

    public static class_1921 method_23580(class_2960 texture) { return entity("entity_cutout_no_cull", texture, field_21345); }

    public static class_1921 method_23689(class_2960 texture) { return entity("entity_translucent", texture, field_21345); }

    /** armorCutoutNoCull. */
    public static class_1921 method_25448(class_2960 texture) { return entity("armor_cutout_no_cull", texture, field_21345); }

    /** Stand-in only: the game's armour decal type (the trims atlas's, for decal patterns). */
    static class_1921 standin$armorDecal(class_2960 texture) { return entity("armor_decal_cutout_no_cull", texture, field_21345); }

    /** armorEntityGlint: the enchantment glint over worn armour. */
    public static class_1921 method_27949() {
        return entity("armor_entity_glint", class_2960.method_60656("textures/misc/enchanted_glint_entity.png"), null);
    }

    /** eyes: glowing parts, drawn without light. */
    public static class_1921 method_23026(class_2960 texture) { return entity("eyes", texture, null); }

    /** One type per name and texture, as the game keeps them, so a buffer source sees the same key each time. */
    private static class_1921 entity(String name, class_2960 texture, class_4668 cull) {
        return ENTITY_TYPES.computeIfAbsent(name + " " + texture, k -> {
            // No transparency, lightmap or overlay shard is set, so the translucent and eyes types
            // carry no blending state, unlike Minecraft's.
            class_4688.class_4689 b = class_4688.method_23598().method_34578(field_29414)
                    .method_34577(new class_4683(texture, false, false));
            if (cull != null) b.method_23603(cull);
            class_1921 type = method_24049(name, class_290.field_1580, class_293.class_5596.field_27382, 1536, true, false, b.method_23617(true));
            type.label = name + " " + texture;
            return type;
        });
    }

    private String label;

    /** Stand-in only: the type's short name with its texture, e.g. entity_solid minecraft:textures/x.png. */
    public String standin$name() { return label != null ? label : field_22240; }

    @Override
    public String toString() { return "RenderType[" + field_22240 + ":" + state + "]"; }

    /** CompositeState. */
    public static final class class_4688 {
        private final List<class_4668> shards;
        private final boolean outline;

        private class_4688(List<class_4668> shards, boolean outline) {
            this.shards = shards;
            this.outline = outline;
        }

        public static class_4689 method_23598() { return new class_4689(); }

        @Override
        public String toString() { return "CompositeState[" + shards + ", outlineProperty=" + (outline ? "AFFECTS_OUTLINE" : "NONE") + "]"; }

        public static final class class_4689 {
            /**
             * Only six shard kinds fit; Minecraft's builder also sets lightmap, overlay, output
             * and more.
             */
            private class_4668 texture, shader, transparency, writeMask, cull, layering;

            public class_4689 method_34577(class_4668 s) { texture = s; return this; }

            public class_4689 method_34578(class_4668 s) { shader = s; return this; }

            public class_4689 method_23615(class_4668 s) { transparency = s; return this; }

            public class_4689 method_23616(class_4668 s) { writeMask = s; return this; }

            public class_4689 method_23603(class_4668 s) { cull = s; return this; }

            public class_4689 method_23607(class_4668 s) { layering = s; return this; }

            public class_4688 method_23617(boolean outline) {
                List<class_4668> shards = new ArrayList<>();
                for (class_4668 s : new class_4668[] {texture, shader, transparency, writeMask, cull, layering}) {
                    if (s != null) shards.add(s);
                }
                return new class_4688(shards, outline);
            }
        }
    }
}
