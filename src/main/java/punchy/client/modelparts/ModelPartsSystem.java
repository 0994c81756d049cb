/*
 * Holds the custom held-item models loaded from resource packs, by item id, and tells which
 * model a stack uses. Until models are loaded the map is empty and no stack has one.
 */
package punchy.client.modelparts;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_746;
import net.minecraft.class_7923;

import punchy.client.model.ItemModelDefinition;

public final class ModelPartsSystem {
    private static final ModelPartsSystem INSTANCE = new ModelPartsSystem();

    private final Map<class_2960, ItemModelDefinition> models = new HashMap<>();

    private ModelPartsSystem() {
    }

    public static ModelPartsSystem get() {
        return INSTANCE;
    }

    /** The id of the model for the stack's item, or null when none is loaded. */
    public class_2960 resolveItemModelId(class_1799 stack, class_746 player) {
        class_2960 itemId = class_7923.field_41178.method_10221(stack.method_7909());
        return models.containsKey(itemId) ? itemId : null;
    }

    public ItemModelDefinition getItemModel(class_2960 id) {
        return models.get(id);
    }
}
