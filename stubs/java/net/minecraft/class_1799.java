// Stand-in for Minecraft's ItemStack (intermediary class_1799), for building and running the mod outside the game.
package net.minecraft;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Wraps an item, a count and a component map seeded from the item's defaults.
 */
public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799(class_1802.field_8162, 0);

    private final class_1792 item;
    private int count;
    private final Map<class_9331<?>, Object> components = new LinkedHashMap<>();

    public class_1799(class_1792 item) { this(item, 1); }

    public class_1799(class_1792 item, int count) {
        this.item = item == null ? class_1802.field_8162 : item;
        this.count = count;
        components.putAll(this.item.components);
    }

    public boolean method_7960() { return item == class_1802.field_8162 || count <= 0; }

    public class_1792 method_7909() { return method_7960() ? class_1802.field_8162 : item; }

    public int method_7947() { return method_7960() ? 0 : count; }

    public void method_7939(int count) { this.count = count; }

    public boolean method_31574(class_1792 other) { return method_7909() == other; }

    /** hasFoil: an enchanted stack shows the glint. */
    public boolean method_7958() {
        // Only the enchantments component decides here; Minecraft checks a glint override
        // component first.
        Map<String, Integer> enchantments = method_57824(class_9334.field_49633);
        return enchantments != null && !enchantments.isEmpty();
    }

    public boolean method_31573(class_6862<class_1792> tag) { return class_7923.field_41178.standin$isIn(method_7909(), tag); }

    @SuppressWarnings("unchecked")
    public <T> T method_57824(class_9331<? extends T> type) { return (T) components.get(type); }

    /** set: null removes the component; returns the previous value. */
    @SuppressWarnings("unchecked")
    public <T> T method_57379(class_9331<? super T> type, T value) {
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    public class_9323 method_57353() {
        Map<class_9331<?>, Object> view = components;
        return new class_9323() {
            @SuppressWarnings("unchecked")
            @Override public <T> T method_57829(class_9331<? extends T> type) { return (T) view.get(type); }

            @SuppressWarnings({"unchecked", "rawtypes"})
            @Override public Iterator<class_9336<?>> iterator() {
                List<class_9336<?>> out = new ArrayList<>();
                view.forEach((type, value) -> out.add(new class_9336(type, value)));
                return out.iterator();
            }
        };
    }

    public static boolean method_31577(class_1799 a, class_1799 b) {
        return a.method_31574(b.method_7909()) && (a.method_7960() && b.method_7960() || a.components.equals(b.components));
    }

    /** getHoverName: the custom name, else the item's English-style name from its id. */
    public class_2561 method_7964() {
        class_2561 custom = method_57824(class_9334.field_49631);
        if (custom != null) return custom;
        // Builds the name from the item id, not from a translation as Minecraft does: golden_apple
        // gives Golden Apple.
        StringBuilder name = new StringBuilder();
        for (String word : class_7923.field_41178.method_10221(method_7909()).method_12832().split("_")) {
            if (word.isEmpty()) continue;
            if (name.length() > 0) name.append(' ');
            name.append(word.substring(0, 1).toUpperCase(Locale.ROOT)).append(word.substring(1));
        }
        return class_2561.method_43470(name.toString());
    }

    public class_1839 method_7976() { return method_7909().method_7853(this); }

    public int method_7935(class_1309 user) { return method_7909().method_7881(this, user); }

    public class_1799 method_7972() {
        if (method_7960()) return field_8037;
        class_1799 copy = new class_1799(item, count);
        copy.components.clear();
        copy.components.putAll(components);
        return copy;
    }
}
