/*
 * Holds the custom held-item models loaded from resource packs, by item id, and tells which
 * model a stack uses. Until models are loaded the map is empty and no stack has one. A model is
 * the file assets/<ns>/punchy/item_models/<path>.json of the item <ns>:<path> (the top pack's
 * copy); none are loaded while disableResourcePackModelParts is set.
 */
package punchy.client.modelparts;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonParser;

import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_3300;
import net.minecraft.class_746;
import net.minecraft.class_7923;

import punchy.client.model.ItemModelDefinition;
import punchy.config.PunchyConfig;
import punchy.util.ResourceLocationCompat;

public final class ModelPartsSystem {
    private static final ModelPartsSystem INSTANCE = new ModelPartsSystem();
    private static final String FOLDER = "punchy/item_models";

    private final Map<class_2960, ItemModelDefinition> models = new HashMap<>();

    private ModelPartsSystem() {
    }

    public static ModelPartsSystem get() {
        return INSTANCE;
    }

    public void onResourceReload(class_3300 manager) {
        models.clear();
        if (PunchyConfig.disableResourcePackModelParts()) {
            return;
        }
        manager.method_14488(FOLDER, id -> id.method_12832().endsWith(".json")).forEach((id, resource) -> {
            String path = id.method_12832();
            try (Reader reader = new InputStreamReader(resource.method_14482(), StandardCharsets.UTF_8)) {
                models.put(ResourceLocationCompat.fromNamespaceAndPath(id.method_12836(), path.substring(FOLDER.length() + 1, path.length() - 5)),
                        new ItemModelDefinition(id.method_12836(), JsonParser.parseReader(reader).getAsJsonObject()));
            } catch (Exception e) {
                System.err.println("[punchy] unreadable item model " + id + ": " + e.getMessage());
            }
        });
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
