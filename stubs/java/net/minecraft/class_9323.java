// Stand-in for Minecraft's DataComponentMap (intermediary class_9323), for building and running the mod outside the game.
package net.minecraft;

public interface class_9323 extends Iterable<class_9336<?>> {
    <T> T method_57829(class_9331<? extends T> type);

    default boolean method_57832(class_9331<?> type) { return method_57829(type) != null; }
}
