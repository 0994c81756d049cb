// Stand-in for Minecraft's DataComponentType (intermediary class_9331), for building and running the mod outside the game.
package net.minecraft;

public interface class_9331<T> {
    /** Stand-in: a new component type registered under the id. */
    static <T> class_9331<T> standin$register(String id) {
        return class_7923.field_49658.standin$register(id, new class_9331<T>() { });
    }
}
