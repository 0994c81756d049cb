/*
 * Looks up, in the registries, the ids of what a stack carries and returns them as strings. Each
 * method reads one data component from the stack, so the stack must not be null.
 */
package punchy.client.bedrockitems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_1844;
import net.minecraft.class_7923;
import net.minecraft.class_9278;
import net.minecraft.class_9298;
import net.minecraft.class_9334;

/**
 * Reads content ids from a stack's data components: a potion's type, a stew's effects
 * and a crossbow's loaded projectiles.
 */
final class ItemStates {
    private ItemStates() {
    }

    /** The potion type id, or null when the stack has no potion contents or no potion. */
    static String potion(class_1799 stack) {
        class_1844 contents = stack.method_57824(class_9334.field_49651);
        // An absent potion inside the contents also gives null.
        return contents == null ? null : contents.comp_2378()
                .map(holder -> String.valueOf(class_7923.field_41179.method_10221(holder.comp_349())))
                .orElse(null);
    }

    /** The ids of the stew's effects. */
    static List<String> stewEffects(class_1799 stack) {
        class_9298 components = stack.method_57824(class_9334.field_49652);
        if (components == null) return List.of();
        List<String> out = new ArrayList<>();
        // There is one id per entry in component order, and duplicate effects are kept.
        for (class_9298.class_8751 entry : components.comp_2416()) {
            out.add(String.valueOf(class_7923.field_41174.method_10221(entry.comp_1838().comp_349())));
        }
        return out;
    }

    /** The loaded crossbow's projectile ids, in load order; empty when uncharged. */
    static List<String> chargedProjectiles(class_1799 stack) {
        class_9278 charged = stack.method_57824(class_9334.field_49649);
        // The first check covers stacks without the component; the second, from its own method on
        // the component, returns the same empty list.
        if (charged == null || charged.method_57442()) return List.of();
        List<String> out = new ArrayList<>();
        for (class_1799 projectile : charged.method_57437()) {
            // Empty stacks among the projectiles are skipped, so the list can be shorter than the
            // loaded slots.
            if (!projectile.method_7960()) {
                out.add(String.valueOf(class_7923.field_41178.method_10221(projectile.method_7909())));
            }
        }
        return out;
    }
}
