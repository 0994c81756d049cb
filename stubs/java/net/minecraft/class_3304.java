// Stand-in for Minecraft's ReloadableResourceManager (reads pack folders) (intermediary class_3304), for building and running the mod outside the game.
package net.minecraft;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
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
        Map<class_2960, List<class_3298>> read = new TreeMap<>();
        for (Map.Entry<String, Path> pack : packs.entrySet()) {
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
        CompletableFuture<?> done = waitingFor.thenApply(ready -> null);
        return () -> done;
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
