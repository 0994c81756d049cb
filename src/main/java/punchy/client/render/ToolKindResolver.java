/*
 * Sorts a held stack into a first-person item kind: creature buckets, food, tools and weapons;
 * anything else gets the fallback.
 */
package punchy.client.render;

import net.minecraft.class_1753;
import net.minecraft.class_1764;
import net.minecraft.class_1787;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1831;
import net.minecraft.class_1835;
import net.minecraft.class_9334;

import punchy.client.renderer.layer.VanillaFirstPersonItemLayer.ToolKind;

public final class ToolKindResolver {
    private ToolKindResolver() {
    }

    /**
     * Checks run in a fixed order, and the first that passes decides the kind, so a stack carrying
     * the component tested below counts as FOOD even when its item is also one of the later
     * classes.
     */
    public static ToolKind resolveItemKind(class_1799 stack, ToolKind fallback) {
        // A null or empty stack gets the caller's fallback, returned as given.
        if (stack == null || stack.method_7960()) {
            return fallback;
        }
        class_1792 item = stack.method_7909();
        // These are identity comparisons against six specific item constants, checked before any
        // component or class test.
        if (item == class_1802.field_28354 || item == class_1802.field_37533 || item == class_1802.field_8478
                || item == class_1802.field_8108 || item == class_1802.field_8666 || item == class_1802.field_8714) {
            return ToolKind.CREATURE_BUCKET;
        }
        // Any non-null value of this component is enough; its contents are not read.
        if (stack.method_57824(class_9334.field_50075) != null) {
            return ToolKind.FOOD;
        }
        // instanceof also matches subclasses of these five item classes.
        if (item instanceof class_1831 || item instanceof class_1753 || item instanceof class_1764
                || item instanceof class_1835 || item instanceof class_1787) {
            return ToolKind.TOOL;
        }
        return fallback;
    }
}
