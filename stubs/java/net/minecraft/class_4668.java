// Stand-in for Minecraft's RenderStateShard (intermediary class_4668), for building and running the mod outside the game.
package net.minecraft;

import java.util.Optional;

public class class_4668 {
    protected static final class_4668 field_29414 = new class_4668("shader", () -> {}, () -> {});
    protected static final class_4668 field_21370 = new class_4668("transparency", () -> {}, () -> {});
    protected static final class_4668 field_21350 = new class_4668("write_mask", () -> {}, () -> {});
    protected static final class_4668 field_21345 = new class_4668("no_cull", () -> {}, () -> {});
    protected static final class_4668 field_22241 = new class_4668("layering", () -> {}, () -> {});

    protected final String field_22240;

    /**
     * Stores only the name and drops the setup and clear actions, unlike the game's shard, which
     * keeps them and runs them around each draw.
     */
    public class_4668(String name, Runnable setup, Runnable clear) { this.field_22240 = name; }

    @Override
    public String toString() { return field_22240; }

    /** TextureStateShard. */
    public static class class_4683 extends class_4668 {
        final Optional<class_2960> texture;
        private final boolean blur;
        private final boolean mipmap;

        public class_4683(class_2960 texture, boolean blur, boolean mipmap) {
            super("texture", () -> {}, () -> {});
            this.texture = Optional.of(texture);
            this.blur = blur;
            this.mipmap = mipmap;
        }

        @Override
        public String toString() { return field_22240 + "[" + texture + "(blur=" + blur + ", mipmap=" + mipmap + ")]"; }
    }
}
