// Stand-in for Minecraft's ResourceManager (intermediary class_3300), for building and running the mod outside the game.
package net.minecraft;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Stream;

public interface class_3300 {
    /** getResourceStack: every pack's copy, lowest priority first. */
    List<class_3298> method_14489(class_2960 id);

    /** getResource: the highest-priority copy. */
    default Optional<class_3298> method_14486(class_2960 id) {
        List<class_3298> stack = method_14489(id);
        return stack.isEmpty() ? Optional.empty() : Optional.of(stack.get(stack.size() - 1));
    }

    /** listResources: the top copy of each file under a folder whose id passes the filter. */
    Map<class_2960, class_3298> method_14488(String folder, Predicate<class_2960> filter);

    /** listPacks: the packs, lowest priority first. */
    Stream<class_3262> method_29213();

    /** listResourceStacks: every copy of each file under a folder whose id passes the filter. */
    Map<class_2960, List<class_3298>> method_41265(String folder, Predicate<class_2960> filter);
}
