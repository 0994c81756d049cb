// Stand-in for Minecraft's ReloadableResourceManager (reads pack folders) (intermediary class_3304), for building and running the mod outside the game.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.function.Predicate;
import java.util.stream.Stream;

public class class_3304 implements class_3300 {
    private final Map<String, Path> packs = new LinkedHashMap<>();
    private Map<class_2960, List<class_3298>> files = new TreeMap<>();

    /** Starts with the game's own pack, "vanilla": the few of its files the mod reads (stand-in resources, standin/vanilla). */
    public class_3304() {
        try {
            addPack("vanilla", Path.of(class_3304.class.getResource("/standin/vanilla").toURI()));
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Stand-in: selects a pack (later packs win) whose files are <folder>/assets/<ns>/<path>; "vanilla" is the game's own. */
    public void addPack(String packId, Path folder) {
        packs.remove(packId);
        packs.put(packId, folder);
    }

    /**
     * createReload: the load of the packs, at start-up and at each later reload; the stand-in reads the packs
     * selected with addPack at once, so the load is done when this returns.
     */
    public class_4011 method_18232(Executor background, Executor game, CompletableFuture<?> waitingFor, List<class_3262> packList) {
        // Reads every pack selected with addPack and ignores packList and both executors; the game
        // builds its resource manager from packList and runs its reload listeners on those
        // executors.
        Map<class_2960, List<class_3298>> read = new TreeMap<>();
        Map<class_2960, List<String>> itemTags = new HashMap<>();
        for (Map.Entry<String, Path> pack : packs.entrySet()) {
            // The game's client resources hold assets only; here each pack's data folder also
            // yields item tags, which are handed to the item registry below.
            readItemTags(pack.getValue().resolve("data"), itemTags);
            Path assets = pack.getValue().resolve("assets");
            if (!Files.isDirectory(assets)) continue;
            try (Stream<Path> walk = Files.walk(assets)) {
                walk.filter(Files::isRegularFile).forEach(file -> {
                    Path rel = assets.relativize(file);
                    if (rel.getNameCount() < 2) return;
                    class_2960 id = class_2960.method_12829(rel.getName(0) + ":" + rel.subpath(1, rel.getNameCount()).toString().replace('\\', '/'));
                    if (id != null) read.computeIfAbsent(id, k -> new ArrayList<>()).add(new class_3298(pack.getKey(), file));
                });
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        files = read;
        class_7923.field_41178.standin$setPackTags(itemTags);
        CompletableFuture<?> done = waitingFor.thenApply(ready -> null);
        return () -> done;
    }

    /** A pack's data folder, as a world's data pack gives it: the item tags data/<ns>/tags/item/<path>.json. */
    private static void readItemTags(Path data, Map<class_2960, List<String>> into) {
        if (!Files.isDirectory(data)) return;
        try (Stream<Path> walk = Files.walk(data)) {
            for (Path file : (Iterable<Path>) walk.filter(f -> f.toString().endsWith(".json"))::iterator) {
                Path rel = data.relativize(file);
                if (rel.getNameCount() < 4 || !rel.getName(1).toString().equals("tags") || !rel.getName(2).toString().equals("item")) continue;
                String path = rel.subpath(3, rel.getNameCount()).toString().replace('\\', '/');
                List<String> entries = into.computeIfAbsent(class_2960.method_60655(rel.getName(0).toString(),
                        path.substring(0, path.length() - 5)), k -> new ArrayList<>());
                for (JsonElement value : JsonParser.parseString(Files.readString(file)).getAsJsonObject().getAsJsonArray("values")) {
                    String entry = value.isJsonObject() ? value.getAsJsonObject().get("id").getAsString() : value.getAsString();
                    entries.add(entry.startsWith("#") ? "#" + class_2960.method_60654(entry.substring(1)) : class_2960.method_60654(entry).toString());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public Stream<class_3262> method_29213() { return packs.keySet().stream().map(id -> () -> id); }

    @Override
    public List<class_3298> method_14489(class_2960 id) { return List.copyOf(files.getOrDefault(id, List.of())); }

    @Override
    public Map<class_2960, class_3298> method_14488(String folder, Predicate<class_2960> filter) {
        Map<class_2960, class_3298> out = new TreeMap<>();
        method_41265(folder, filter).forEach((id, stack) -> out.put(id, stack.get(stack.size() - 1)));
        return out;
    }

    @Override
    public Map<class_2960, List<class_3298>> method_41265(String folder, Predicate<class_2960> filter) {
        Map<class_2960, List<class_3298>> out = new TreeMap<>();
        files.forEach((id, stack) -> {
            if (id.method_12832().startsWith(folder + "/") && filter.test(id)) out.put(id, List.copyOf(stack));
        });
        return out;
    }
}
