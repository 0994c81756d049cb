// Stand-in for Minecraft's ChargedProjectiles (intermediary class_9278), for building and running the mod outside the game.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public final class class_9278 {
    private final List<class_1799> items;

    public class_9278(List<class_1799> items) { this.items = List.copyOf(items); }

    public boolean method_57442() { return items.isEmpty(); }

    public List<class_1799> method_57437() {
        List<class_1799> copy = new ArrayList<>();
        for (class_1799 stack : items) copy.add(stack.method_7972());
        return copy;
    }

    @Override public boolean equals(Object o) {
        if (!(o instanceof class_9278 other) || other.items.size() != items.size()) return false;
        for (int i = 0; i < items.size(); i++) {
            class_1799 a = items.get(i), b = other.items.get(i);
            if (a.method_7947() != b.method_7947() || !class_1799.method_31577(a, b)) return false;
        }
        return true;
    }

    /**
     * Hashes by list length alone, where the game hashes the stacks themselves; equal objects
     * still hash alike.
     */
    @Override public int hashCode() { return items.size(); }
}
