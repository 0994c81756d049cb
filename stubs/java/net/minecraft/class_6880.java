// Stand-in for Minecraft's Holder (intermediary class_6880), for building and running the mod outside the game.
package net.minecraft;

public interface class_6880<T> {
    T comp_349();

    boolean method_40220(class_6862<T> tag);

    boolean method_40225(class_5321<T> key);

    /** A registered value with its key, answering tag questions through its registry. */
    final class class_6883<T> implements class_6880<T> {
        private final class_2378<T> registry;
        private final class_5321<T> key;
        private final T value;

        class_6883(class_2378<T> registry, class_5321<T> key, T value) {
            this.registry = registry;
            this.key = key;
            this.value = value;
        }

        public class_5321<T> method_40237() { return key; }

        @Override public T comp_349() { return value; }

        @Override public boolean method_40220(class_6862<T> tag) { return registry.standin$isIn(value, tag); }

        @Override public boolean method_40225(class_5321<T> other) { return key.equals(other); }
    }
}
