/*
 * Finds the display transform for an item stack in a given context by reading JSON straight from
 * the current class_3300. It loads the item's items/<path>.json definition and walks its model
 * tree to pick one model id. That model's models/<path>.json, or the nearest ancestor through its
 * parent chain, then supplies the display entry that becomes a class_804. Parsed files are kept in
 * two static maps, which are emptied when DisplayCaches signals slot 1 or when the manager
 * instance changes. A missing file, field or branch anywhere along the way yields null.
 */
package punchy.client.render;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3298;
import net.minecraft.class_3300;
import net.minecraft.class_7923;
import net.minecraft.class_804;
import net.minecraft.class_811;

import org.joml.Vector3f;

import punchy.client.api.DisplayCaches;

public final class ResourcePackItemTransformResolver {
    private ResourcePackItemTransformResolver() {
    }

    /**
     * The manager the caches were filled from. It is compared by identity, so a new manager
     * instance empties both maps before any lookup.
     */
    private static class_3300 cachedManager;
    /**
     * Keyed by the full resource id, including the .json suffix. A null value records a file that
     * was missing or unreadable, so that file is not fetched again until the maps are cleared.
     */
    private static final Map<class_2960, JsonObject> ITEM_DEFINITIONS = new HashMap<>();
    /**
     * Follows the same rules as ITEM_DEFINITIONS, but holds models/ files, including every parent
     * visited.
     */
    private static final Map<class_2960, JsonObject> MODEL_DEFINITIONS = new HashMap<>();

    public static class_804 resolve(class_1799 stack, class_811 context) {
        // Slot 1 is checked on every call. Both maps are emptied before cleared(1) acknowledges
        // the signal, so the lookup that follows already reads fresh files.
        if (DisplayCaches.pending(1)) {
            ITEM_DEFINITIONS.clear();
            MODEL_DEFINITIONS.clear();
            DisplayCaches.cleared(1);
        }
        return resolveBase(stack, context);
    }

    private static class_804 resolveBase(class_1799 stack, class_811 context) {
        if (stack == null || stack.method_7960() || context == null) {
            return null;
        }

        class_310 mc = class_310.method_1551();
        if (mc == null || mc.method_1478() == null) {
            return null;
        }

        class_3300 manager = mc.method_1478();
        if (manager != cachedManager) {
            cachedManager = manager;
            ITEM_DEFINITIONS.clear();
            MODEL_DEFINITIONS.clear();
        }

        class_2960 itemId = class_7923.field_41178.method_10221(stack.method_7909());
        if (itemId == null) {
            return null;
        }

        // An item id such as minecraft:stick becomes minecraft:items/stick.json. Only definitions
        // whose model field is an object go on.
        class_2960 itemDefId = class_2960.method_60655(itemId.method_12836(), "items/" + itemId.method_12832() + ".json");
        JsonObject itemDef = loadTopResourceJson(manager, itemDefId, ITEM_DEFINITIONS);
        if (itemDef == null || !itemDef.has("model") || !itemDef.get("model").isJsonObject()) {
            return null;
        }

        JsonObject modelNode = itemDef.getAsJsonObject("model");
        class_2960 modelId = resolveModelId(modelNode, stack, context);
        if (modelId == null) {
            return null;
        }

        return loadDisplayTransform(manager, modelId, context, new HashSet<>());
    }

    private static class_2960 resolveModelId(JsonObject node, class_1799 stack, class_811 context) {
        if (node == null) {
            return null;
        }

        String type = getString(node, "type");
        // A leaf node: its model string is parsed into the id to load. The result is null when the
        // string is absent or method_12829 returns null.
        if ("minecraft:model".equals(type)) {
            String model = getString(node, "model");
            return model == null ? null : class_2960.method_12829(model);
        }

        if ("minecraft:condition".equals(type)) {
            String property = getString(node, "property");
            // The stack's state is never inspected. Both paths below try on_false first and turn
            // to on_true only when on_false resolves to nothing.
            if ("minecraft:using_item".equals(property)) {
                class_2960 onFalse = resolveBranch(node, "on_false", stack, context);
                if (onFalse != null) {
                    return onFalse;
                }
                return resolveBranch(node, "on_true", stack, context);
            }

            // For unknown conditions, follow on_false first then on_true.
            class_2960 onFalse = resolveBranch(node, "on_false", stack, context);
            if (onFalse != null) {
                return onFalse;
            }
            return resolveBranch(node, "on_true", stack, context);
        }

        // Range thresholds are ignored. The first entry whose model resolves wins, and fallback is
        // used only if none do.
        if ("minecraft:range_dispatch".equals(type)) {
            JsonArray entries = node.getAsJsonArray("entries");
            if (entries != null) {
                for (JsonElement entryEl : entries) {
                    if (!entryEl.isJsonObject()) {
                        continue;
                    }
                    JsonObject entry = entryEl.getAsJsonObject();
                    if (!entry.has("model") || !entry.get("model").isJsonObject()) {
                        continue;
                    }
                    class_2960 resolved = resolveModelId(entry.getAsJsonObject("model"), stack, context);
                    if (resolved != null) {
                        return resolved;
                    }
                }
            }
            return resolveFallback(node, stack, context);
        }

        if ("minecraft:select".equals(type)) {
            String property = getString(node, "property");
            if (property == null) {
                return resolveFallback(node, stack, context);
            }

            // Only display_context cases are actually matched. A select on any other property,
            // including component, goes straight to fallback.
            if ("minecraft:display_context".equals(property)) {
                String contextName = toDisplayContextName(context);
                JsonArray cases = node.getAsJsonArray("cases");
                if (cases != null) {
                    for (JsonElement caseEl : cases) {
                        if (!caseEl.isJsonObject()) {
                            continue;
                        }
                        JsonObject caseObj = caseEl.getAsJsonObject();
                        if (!matchesDisplayContext(caseObj.get("when"), contextName)) {
                            continue;
                        }
                        if (!caseObj.has("model") || !caseObj.get("model").isJsonObject()) {
                            continue;
                        }
                        // The first matching case with an object model is final: if it resolves to
                        // null, neither later cases nor fallback are tried.
                        return resolveModelId(caseObj.getAsJsonObject("model"), stack, context);
                    }
                }
                return resolveFallback(node, stack, context);
            }

            if ("minecraft:component".equals(property)) {
                return resolveFallback(node, stack, context);
            }
        }

        // Unknown types, and select properties not handled above, use the node's fallback if it
        // has one.
        return resolveFallback(node, stack, context);
    }

    private static class_2960 resolveFallback(JsonObject node, class_1799 stack, class_811 context) {
        if (node == null || !node.has("fallback")) {
            return null;
        }
        if (!node.get("fallback").isJsonObject()) {
            return null;
        }
        return resolveModelId(node.getAsJsonObject("fallback"), stack, context);
    }

    private static class_2960 resolveBranch(JsonObject node, String branchKey, class_1799 stack, class_811 context) {
        if (node == null || branchKey == null || !node.has(branchKey) || !node.get(branchKey).isJsonObject()) {
            return null;
        }
        return resolveModelId(node.getAsJsonObject(branchKey), stack, context);
    }

    private static boolean matchesDisplayContext(JsonElement whenElement, String contextName) {
        if (whenElement == null || contextName == null) {
            return false;
        }
        if (whenElement.isJsonPrimitive()) {
            return contextName.equals(whenElement.getAsString());
        }
        if (whenElement.isJsonArray()) {
            for (JsonElement element : whenElement.getAsJsonArray()) {
                if (element == null || !element.isJsonPrimitive()) {
                    continue;
                }
                if (contextName.equals(element.getAsString())) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Produces the key used both for select display_context cases and for the model's display
     * object. Constants not listed map to their enum name in lower case.
     */
    private static String toDisplayContextName(class_811 context) {
        return switch (context) {
            case field_4316 -> "head";
            case field_4317 -> "gui";
            case field_4318 -> "ground";
            case field_4319 -> "fixed";
            case field_4320 -> "thirdperson_righthand";
            case field_4321 -> "firstperson_lefthand";
            case field_4322 -> "firstperson_righthand";
            case field_4323 -> "thirdperson_lefthand";
            default -> context.name().toLowerCase(Locale.ROOT);
        };
    }

    private static class_804 loadDisplayTransform(class_3300 manager, class_2960 modelId, class_811 context, Set<class_2960> walked) {
        // Model ids become models/<path>.json in the same namespace, so a parent such as
        // minecraft:item/generated loads minecraft:models/item/generated.json.
        class_2960 modelResId = class_2960.method_60655(modelId.method_12836(), "models/" + modelId.method_12832() + ".json");
        JsonObject modelJson = loadTopResourceJson(manager, modelResId, MODEL_DEFINITIONS);
        if (modelJson == null) {
            return null;
        }

        // A model's own display entry for the context wins. The parent chain is followed only when
        // that entry is absent, so different contexts can come from different ancestors.
        class_804 direct = parseDisplayTransform(modelJson, context);
        if (direct != null) {
            return direct;
        }

        String parent = getString(modelJson, "parent");
        if (parent == null || parent.isBlank()) {
            return null;
        }

        class_2960 parentId = class_2960.method_12829(parent);
        // A parent already walked (the model itself, or a loop through other models) ends the walk
        // here instead of recursing into the same files.
        walked.add(modelId);
        if (parentId == null || walked.contains(parentId)) {
            return null;
        }
        return loadDisplayTransform(manager, parentId, context, walked);
    }

    private static class_804 parseDisplayTransform(JsonObject modelJson, class_811 context) {
        if (modelJson == null || context == null || !modelJson.has("display") || !modelJson.get("display").isJsonObject()) {
            return null;
        }

        JsonObject display = modelJson.getAsJsonObject("display");
        String key = toDisplayContextName(context);
        if (!display.has(key) || !display.get(key).isJsonObject()) {
            return null;
        }

        JsonObject entry = display.getAsJsonObject(key);
        Vector3f rotation = readVec3(entry, "rotation", new Vector3f());
        Vector3f translation = readVec3(entry, "translation", new Vector3f());
        Vector3f scale = readVec3(entry, "scale", new Vector3f(1.0f, 1.0f, 1.0f));

        // Translation is divided by 16 and clamped to -5..5 per axis. For example, [0, 32, 160]
        // becomes [0, 2, 10] and then [0, 2, 5]. Rotation passes through unchanged.
        translation.mul(0.0625f).max(new Vector3f(-5.0f)).min(new Vector3f(5.0f));
        // Scale is only clamped to -4..4, so negative values survive, and a missing scale stays at
        // 1 on each axis.
        scale.max(new Vector3f(-4.0f)).min(new Vector3f(4.0f));

        return new class_804(rotation, translation, scale);
    }

    private static JsonObject loadTopResourceJson(class_3300 manager, class_2960 id, Map<class_2960, JsonObject> cache) {
        if (manager == null || id == null) {
            return null;
        }
        // Uses containsKey rather than get, so a cached null counts as a hit and a missing file is
        // not looked up twice.
        if (cache.containsKey(id)) {
            return cache.get(id);
        }

        try {
            List<class_3298> stack = manager.method_14489(id);
            if (stack == null || stack.isEmpty()) {
                cache.put(id, null);
                return null;
            }

            // Only the last resource in the returned list is parsed; the others are never merged
            // in.
            class_3298 resource = stack.get(stack.size() - 1);
            try (InputStreamReader reader = new InputStreamReader(resource.method_14482())) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                cache.put(id, json);
                return json;
            }
        } catch (Exception ignored) {
            cache.put(id, null);
            return null;
        }
    }

    private static Vector3f readVec3(JsonObject obj, String key, Vector3f fallback) {
        if (obj == null || key == null || !obj.has(key) || !obj.get(key).isJsonArray()) {
            return fallback;
        }
        JsonArray array = obj.getAsJsonArray(key);
        // Fewer than three entries fall back to the default; entries past the third are ignored.
        if (array.size() < 3) {
            return fallback;
        }
        return new Vector3f(
                array.get(0).getAsFloat(),
                array.get(1).getAsFloat(),
                array.get(2).getAsFloat()
        );
    }

    /**
     * Any primitive is accepted, so a number or boolean comes back in its string form. Objects,
     * arrays and JSON nulls give null.
     */
    private static String getString(JsonObject obj, String key) {
        if (obj == null || key == null || !obj.has(key) || !obj.get(key).isJsonPrimitive()) {
            return null;
        }
        return obj.get(key).getAsString();
    }
}
