/*
 * Decides whether swapping one item stack for another counts as a change, once for equipping and
 * once for mining. A null stack is treated as class_1799.field_8037, and a different item is
 * always a change. Otherwise the two component maps are compared both ways, with some component
 * types ignored. The result is a boxed Boolean, but the shown paths never return null.
 */
package punchy.client.state;

import java.util.Objects;

import net.minecraft.class_1764;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import net.minecraft.class_9323;
import net.minecraft.class_9331;
import net.minecraft.class_9334;
import net.minecraft.class_9336;

public final class StackDiff {
    private StackDiff() {
    }

    public static Boolean equipChanged(class_1799 previous, class_1799 current) {
        class_1799 prev = previous == null ? class_1799.field_8037 : previous;
        class_1799 now = current == null ? class_1799.field_8037 : current;
        if (!prev.method_31574(now.method_7909())) {
            return true;
        }
        // Two crossbow stacks never count as an equip change, whatever their components.
        if (prev.method_7909() instanceof class_1764 && now.method_7909() instanceof class_1764) {
            return false;
        }
        return differs(prev.method_57353(), now.method_57353(), false);
    }

    public static Boolean miningChanged(class_1799 previous, class_1799 current) {
        class_1799 prev = previous == null ? class_1799.field_8037 : previous;
        class_1799 now = current == null ? class_1799.field_8037 : current;
        if (!prev.method_31574(now.method_7909())) {
            return true;
        }
        return differs(prev.method_57353(), now.method_57353(), true);
    }

    /**
     * The first loop finds added or changed components, the second removed ones. Example: a
     * component present only in previous fails the second loop's check and returns true.
     */
    private static boolean differs(class_9323 previous, class_9323 current, boolean mining) {
        // Any added, removed or changed component that is not ignored counts as a difference.
        for (class_9336<?> entry : current) {
            if (ignored(entry.comp_2443(), mining)) {
                continue;
            }
            if (!previous.method_57832(entry.comp_2443())
                    || !Objects.equals(previous.method_57829(entry.comp_2443()), entry.comp_2444())) {
                return true;
            }
        }
        for (class_9336<?> entry : previous) {
            if (!ignored(entry.comp_2443(), mining) && !current.method_57832(entry.comp_2443())) {
                return true;
            }
        }
        return false;
    }

    // Ignores one fixed component type, a second one when mining, and all non-vanilla components.
    private static boolean ignored(class_9331<?> type, boolean mining) {
        if (type == null) {
            return false;
        }
        // class_9334.field_49629 is always skipped, and field_49633 only for mining, so a change
        // in it alone is an equip change but not a mining change.
        if (type == class_9334.field_49629
                || (mining && type == class_9334.field_49633)) {
            return true;
        }
        // Types registered outside the minecraft namespace are skipped; a type with a null id is
        // still compared.
        class_2960 id = class_7923.field_49658.method_10221(type);
        return id != null && !"minecraft".equals(id.method_12836());
    }
}
