// Stand-in for Minecraft's Item (intermediary class_1792), for building and running the mod outside the game.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_1792 {
    private class_1839 useAnimation = class_1839.field_8952;
    private int useDuration;
    final Map<class_9331<?>, Object> components = new LinkedHashMap<>();

    /** Stand-in setter: a component every new stack of the item starts with; returns this. */
    public <T> class_1792 standin$component(class_9331<T> type, T value) {
        components.put(type, value);
        return this;
    }

    /** Stand-in setter: how the item is used (animation, ticks); returns this. */
    public class_1792 standin$use(class_1839 animation, int ticks) {
        this.useAnimation = animation;
        this.useDuration = ticks;
        return this;
    }

    public class_1839 method_7853(class_1799 stack) { return useAnimation; }

    public int method_7881(class_1799 stack, class_1309 user) { return useDuration; }
}
