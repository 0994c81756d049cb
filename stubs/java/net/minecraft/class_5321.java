// Stand-in for Minecraft's ResourceKey (intermediary class_5321), for building and running the mod outside the game.
package net.minecraft;

import java.util.Objects;

/**
 * Lacks the game's toString, so a key prints as an object reference instead of its registry and
 * location.
 */
public final class class_5321<T> {
    private final class_2960 registry;
    private final class_2960 location;

    private class_5321(class_2960 registry, class_2960 location) {
        this.registry = registry;
        this.location = location;
    }

    public static <T> class_5321<T> method_29179(class_5321<? extends class_2378<T>> registryKey, class_2960 location) {
        return new class_5321<>(registryKey.location, location);
    }

    public static <T> class_5321<class_2378<T>> method_29180(class_2960 location) {
        return new class_5321<>(class_2960.method_60656("root"), location);
    }

    public class_2960 method_29177() { return location; }

    @Override public boolean equals(Object o) {
        return o instanceof class_5321<?> k && registry.equals(k.registry) && location.equals(k.location);
    }

    @Override public int hashCode() { return Objects.hash(registry, location); }
}
