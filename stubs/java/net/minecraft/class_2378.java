// Stand-in for Minecraft's Registry (simple id-keyed registry with tags) (intermediary class_2378), for building and running the mod outside the game.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class class_2378<T> {
    private final class_5321<? extends class_2378<T>> key;
    private final class_2960 defaultId;
    private final Map<class_2960, T> byId = new LinkedHashMap<>();
    private final Map<T, class_6880.class_6883<T>> holders = new IdentityHashMap<>();
    /** The game's own tags and, apart, those the packs' data folders gave at the last load: entries are ids or #tags. */
    private final Map<class_2960, Set<String>> tags = new HashMap<>();
    private Map<class_2960, List<String>> packTags = Map.of();

    /** defaultId: the entry an unknown id gives (null: none). */
    public class_2378(class_5321<? extends class_2378<T>> key, String defaultId) {
        this.key = key;
        this.defaultId = defaultId == null ? null : class_2960.method_60654(defaultId);
    }

    public <V extends T> V standin$register(String id, V value) {
        class_2960 location = class_2960.method_60654(id);
        byId.put(location, value);
        holders.put(value, new class_6880.class_6883<>(this, class_5321.method_29179(key, location), value));
        return value;
    }

    /** getKey: the id of a registered value, else null (else the default id in a defaulted registry). */
    public class_2960 method_10221(T value) {
        class_6880.class_6883<T> holder = holders.get(value);
        return holder != null ? holder.method_40237().method_29177() : defaultId;
    }

    /** get: the value under an id, else the default entry (null without one). */
    public T method_10223(class_2960 id) {
        T value = id == null ? null : byId.get(id);
        return value != null ? value : defaultId == null ? null : byId.get(defaultId);
    }

    public boolean method_10250(class_2960 id) { return byId.containsKey(id); }

    /** wrapAsHolder. */
    public class_6880<T> method_47983(T value) { return holders.get(value); }

    public void standin$addToTag(class_6862<T> tag, class_2960 id) {
        tags.computeIfAbsent(tag.location(), k -> new HashSet<>()).add(id.toString());
    }

    /** Stand-in: the tags of the packs' data folders, in place of the last load's. */
    public void standin$setPackTags(Map<class_2960, List<String>> read) { packTags = read; }

    public boolean standin$isIn(T value, class_6862<T> tag) {
        class_6880.class_6883<T> holder = holders.get(value);
        return holder != null && isIn(holder.method_40237().method_29177().toString(), tag.location());
    }

    private boolean isIn(String id, class_2960 tag) {
        List<String> entries = new ArrayList<>(tags.getOrDefault(tag, Set.of()));
        entries.addAll(packTags.getOrDefault(tag, List.of()));
        for (String entry : entries) {
            if (entry.startsWith("#") ? isIn(id, class_2960.method_60654(entry.substring(1))) : entry.equals(id)) return true;
        }
        return false;
    }
}
