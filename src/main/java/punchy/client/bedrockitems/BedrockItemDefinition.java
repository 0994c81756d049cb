/*
 * One Bedrock-style held-item model from a resource pack: the items it applies to (ids or #tags),
 * an optional custom name, its geometry, textures and animation clips, the model_parts_animation
 * entries that pick those clips, bone physics, and state variants ("using", "fishing_rod_cast").
 * forStack adapts it to a stack's state; it gives the same objects each time, as callers compare
 * entries and clips by identity.
 *
 * A definition is assets/<ns>/punchy/bedrock_items/<name>.json (id <ns>:<name>). Its geometry
 * (Bedrock's geo JSON) and animation files (Bedrock's animation JSON) are named by id and read by
 * loadResources. A state variant ("states": {"using": {...}}) and a stack variant ("variants":
 * [{"potion": id, ...}]) are the definition with the given keys replaced, built once at load.
 */
package punchy.client.bedrockitems;

import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3298;
import net.minecraft.class_3300;
import net.minecraft.class_9334;

import org.joml.Vector3f;

import punchy.client.animation.data.AnimationClip;
import punchy.config.PunchyTuningConfig;
import punchy.util.ResourceLocationCompat;

public final class BedrockItemDefinition {
    /** The definitions' folder in every pack. */
    private static final String FOLDER = "punchy/bedrock_items";

    /** Physics settings of one bone: its fall spring (null for none) and whether it wobbles like slime. */
    public record BonePhysicsSpec(BoneFallPhysics.Spec fall, boolean enableSlimePhysics) {
    }

    /** Bedrock geometry in pixels: the texture size and the root bones. */
    record Geometry(float textureWidth, float textureHeight, List<Bone> roots) {
    }

    /** A bone: absolute pivot, rest rotation in degrees (Bedrock's), cubes and child bones. */
    record Bone(String name, Vector3f pivot, Vector3f rotation, List<Cube> cubes, List<Bone> children) {
    }

    /**
     * A cube from its lowest to its highest corner (inflate applied), its own pivot and rotation,
     * and per face (north, south, east, west, up, down) the texture rectangle {u0, v0, u1, v1} in
     * pixels, null for a face not drawn.
     */
    record Cube(Vector3f from, Vector3f to, Vector3f pivot, Vector3f rotation, float[][] faces) {
    }

    private static final String[] FACES = {"north", "south", "east", "west", "up", "down"};

    private final class_2960 id;
    private final JsonObject json;
    private final List<String> items;
    private final String customName;
    private final boolean birthdayOnly;
    private final List<PunchyTuningConfig.CustomAnimationEntry> modelPartsAnimation;
    private final Map<String, BonePhysicsSpec> bonePhysics;
    private final Map<String, BedrockItemDefinition> states = new HashMap<>();
    private final List<StackVariant> variants = new ArrayList<>();
    private final Map<String, AnimationClip> animations = new HashMap<>();
    private Geometry geometry;

    /** A variant chosen by the stack's contents: every condition given must hold. */
    private record StackVariant(String potion, String stewEffect, String chargedProjectile, BedrockItemDefinition definition) {
        boolean matches(class_1799 stack) {
            return (potion == null || potion.equals(ItemStates.potion(stack)))
                    && (stewEffect == null || ItemStates.stewEffects(stack).contains(stewEffect))
                    && (chargedProjectile == null || ItemStates.chargedProjectiles(stack).contains(chargedProjectile));
        }
    }

    private BedrockItemDefinition(class_2960 id, JsonObject json) {
        this.id = id;
        this.json = json;
        items = json.has("items") ? strings(json.get("items")) : List.of();
        customName = json.has("name") ? json.get("name").getAsString() : null;
        birthdayOnly = json.has("birthday_only") && json.get("birthday_only").getAsBoolean();
        modelPartsAnimation = json.has("model_parts_animation")
                ? Arrays.asList(new Gson().fromJson(json.get("model_parts_animation"), PunchyTuningConfig.CustomAnimationEntry[].class))
                : null;
        bonePhysics = parseBonePhysics(json.get("bone_physics"));
        if (json.has("states")) {
            for (Map.Entry<String, JsonElement> state : json.getAsJsonObject("states").entrySet()) {
                states.put(state.getKey(), new BedrockItemDefinition(id, merge(json, state.getValue().getAsJsonObject(), "states", "variants")));
            }
        }
        if (json.has("variants")) {
            JsonArray list = json.getAsJsonArray("variants");
            for (int i = 0; i < list.size(); i++) {
                JsonObject v = list.get(i).getAsJsonObject();
                variants.add(new StackVariant(string(v, "potion"), string(v, "stew_effect"), string(v, "charged_projectile"),
                        new BedrockItemDefinition(ResourceLocationCompat.fromNamespaceAndPath(id.method_12836(),
                                id.method_12832() + "/variant_" + i), merge(json, v, "variants"))));
            }
        }
    }

    /** Every definition file of the packs (the top copy of each); an unreadable one is reported and left out. */
    public static List<BedrockItemDefinition> loadAll(class_3300 manager) {
        List<BedrockItemDefinition> out = new ArrayList<>();
        manager.method_14488(FOLDER, file -> file.method_12832().endsWith(".json")).forEach((file, resource) -> {
            String path = file.method_12832();
            try {
                out.add(new BedrockItemDefinition(ResourceLocationCompat.fromNamespaceAndPath(file.method_12836(),
                        path.substring(FOLDER.length() + 1, path.length() - 5)), read(resource).getAsJsonObject()));
            } catch (Exception e) {
                System.err.println("[punchy] unreadable Bedrock item definition " + file + ": " + e);
            }
        });
        return out;
    }

    /**
     * Bone physics specs by bone name, from {"<bone>": <fall spec>} or {"<bone>": {"fall": <fall
     * spec>, "slime": true}} (an object with neither key is a fall spec); a fall spec is what
     * BoneFallPhysics.Spec.fromJson reads: a mode name or a spec object.
     */
    public static Map<String, BonePhysicsSpec> parseBonePhysics(JsonElement json) {
        Map<String, BonePhysicsSpec> out = new LinkedHashMap<>();
        if (json == null || !json.isJsonObject()) {
            return out;
        }
        for (Map.Entry<String, JsonElement> bone : json.getAsJsonObject().entrySet()) {
            JsonElement value = bone.getValue();
            JsonObject obj = value.isJsonObject() && (value.getAsJsonObject().has("fall") || value.getAsJsonObject().has("slime"))
                    ? value.getAsJsonObject() : null;
            out.put(bone.getKey(), new BonePhysicsSpec(BoneFallPhysics.Spec.fromJson(obj != null ? obj.get("fall") : value),
                    obj != null && obj.get("slime") instanceof JsonPrimitive slime && slime.isBoolean() && slime.getAsBoolean()));
        }
        return out;
    }

    public class_2960 getId() {
        return id;
    }

    /** The same list on every call. */
    public List<String> getItems() {
        return items;
    }

    /** Reads the geometry and animation files this definition and its variants name. */
    public void loadResources(class_3300 manager) {
        animations.clear();
        geometry = null;
        try {
            if (json.has("geometry")) {
                geometry = parseGeometry(read(manager, json.get("geometry").getAsString()));
            }
            for (String file : json.has("animations") ? strings(json.get("animations")) : List.<String>of()) {
                String ns = class_2960.method_12829(file).method_12836();
                AnimationClip.parseFile(read(manager, file).getAsJsonObject()).forEach((name, clip) -> {
                    String shortName = name.substring(name.lastIndexOf('.') + 1);
                    for (String key : new String[] {name, shortName, ns + ":" + name, ns + ":" + shortName}) {
                        animations.putIfAbsent(key, clip);
                    }
                });
            }
        } catch (Exception e) {
            System.err.println("[punchy] Bedrock item definition " + id + ": " + e);
        }
        states.values().forEach(state -> state.loadResources(manager));
        variants.forEach(variant -> variant.definition().loadResources(manager));
    }

    public boolean hasSlimeBonePhysics() {
        return bonePhysics.values().stream().anyMatch(BonePhysicsSpec::enableSlimePhysics);
    }

    public boolean isBirthdayOnly() {
        return birthdayOnly;
    }

    public boolean hasCustomName() {
        return customName != null;
    }

    /** The stack's custom name (not its item name) equals the definition's. */
    public boolean matchesCustomName(class_1799 stack) {
        class_2561 name = stack.method_57824(class_9334.field_49631);
        return customName != null && name != null && customName.equals(name.getString());
    }

    public boolean hasStateModel(String state) {
        return states.containsKey(state);
    }

    /** The variant for the render state, or this one when there is none. */
    public BedrockItemDefinition resolveStateVariant(String state) {
        return state == null ? this : states.getOrDefault(state, this);
    }

    /** The first stack variant whose conditions the stack meets, else this one. */
    public BedrockItemDefinition forStack(class_1799 stack) {
        for (StackVariant variant : variants) {
            if (variant.matches(stack)) {
                return variant.definition();
            }
        }
        return this;
    }

    /** Clips by name and by "namespace:name"; never null. */
    public Map<String, AnimationClip> getAnimations() {
        return animations;
    }

    /** May be null. */
    public List<PunchyTuningConfig.CustomAnimationEntry> getModelPartsAnimation() {
        return modelPartsAnimation;
    }

    /** Null when the definition names no geometry or it could not be read. */
    Geometry getGeometry() {
        return geometry;
    }

    Map<String, BonePhysicsSpec> getBonePhysics() {
        return bonePhysics;
    }

    /** The texture id, null for none. */
    class_2960 getTexture() {
        return json.has("texture") ? class_2960.method_12829(json.get("texture").getAsString()) : null;
    }

    class_2960 getEmissiveTexture() {
        return json.has("emissive_texture") ? class_2960.method_12829(json.get("emissive_texture").getAsString()) : null;
    }

    boolean isEmissiveBlur() {
        return json.has("emissive_blur") && json.get("emissive_blur").getAsBoolean();
    }

    /** The display transform ({"rotation", "translation", "scale"}) or null. */
    JsonObject getDisplay() {
        return json.has("display") ? json.getAsJsonObject("display") : null;
    }

    /** Bedrock geo JSON ("minecraft:geometry", its first model): bones with pivots, rotations and cubes with box or per-face uv. */
    private static Geometry parseGeometry(JsonElement root) {
        JsonObject model = root.getAsJsonObject().getAsJsonArray("minecraft:geometry").get(0).getAsJsonObject();
        JsonObject description = model.has("description") ? model.getAsJsonObject("description") : new JsonObject();
        Map<String, Bone> byName = new LinkedHashMap<>();
        Map<String, String> parents = new HashMap<>();
        for (JsonElement b : model.has("bones") ? model.getAsJsonArray("bones") : new JsonArray()) {
            JsonObject bone = b.getAsJsonObject();
            List<Cube> cubes = new ArrayList<>();
            for (JsonElement c : bone.has("cubes") ? bone.getAsJsonArray("cubes") : new JsonArray()) {
                cubes.add(parseCube(c.getAsJsonObject()));
            }
            String name = bone.get("name").getAsString();
            byName.put(name, new Bone(name, vec(bone, "pivot"), vec(bone, "rotation"), cubes, new ArrayList<>()));
            if (bone.has("parent")) {
                parents.put(name, bone.get("parent").getAsString());
            }
        }
        List<Bone> roots = new ArrayList<>();
        byName.values().forEach(bone -> {
            Bone parent = byName.get(parents.get(bone.name()));
            (parent != null ? parent.children() : roots).add(bone);
        });
        return new Geometry(description.has("texture_width") ? description.get("texture_width").getAsFloat() : 16.0F,
                description.has("texture_height") ? description.get("texture_height").getAsFloat() : 16.0F, roots);
    }

    private static Cube parseCube(JsonObject cube) {
        Vector3f origin = vec(cube, "origin");
        Vector3f size = vec(cube, "size");
        float inflate = cube.has("inflate") ? cube.get("inflate").getAsFloat() : 0.0F;
        float[][] faces = new float[6][];
        JsonElement uv = cube.get("uv");
        if (uv != null && uv.isJsonArray()) {
            // Box uv: the usual layout of a w x h x d box from (u, v).
            float u = uv.getAsJsonArray().get(0).getAsFloat();
            float v = uv.getAsJsonArray().get(1).getAsFloat();
            float w = (float) Math.floor(size.x);
            float h = (float) Math.floor(size.y);
            float d = (float) Math.floor(size.z);
            faces = new float[][] {{u + d, v + d, u + d + w, v + d + h}, {u + 2 * d + w, v + d, u + 2 * d + 2 * w, v + d + h},
                    {u, v + d, u + d, v + d + h}, {u + d + w, v + d, u + 2 * d + w, v + d + h},
                    {u + d, v, u + d + w, v + d}, {u + d + w, v + d, u + d + 2 * w, v}};
        } else if (uv != null && uv.isJsonObject()) {
            for (int i = 0; i < 6; i++) {
                JsonObject face = uv.getAsJsonObject().getAsJsonObject(FACES[i]);
                if (face != null) {
                    JsonArray at = face.getAsJsonArray("uv");
                    JsonArray span = face.getAsJsonArray("uv_size");
                    float u = at.get(0).getAsFloat();
                    float v = at.get(1).getAsFloat();
                    faces[i] = new float[] {u, v, u + span.get(0).getAsFloat(), v + span.get(1).getAsFloat()};
                }
            }
        }
        return new Cube(new Vector3f(origin).sub(inflate, inflate, inflate), new Vector3f(origin).add(size).add(inflate, inflate, inflate),
                vec(cube, "pivot"), vec(cube, "rotation"), faces);
    }

    private static Vector3f vec(JsonObject obj, String key) {
        JsonArray a = obj.has(key) ? obj.getAsJsonArray(key) : null;
        return a == null ? new Vector3f() : new Vector3f(a.get(0).getAsFloat(), a.get(1).getAsFloat(), a.get(2).getAsFloat());
    }

    /** A copy of base without those keys and with the override's keys replacing base's. */
    private static JsonObject merge(JsonObject base, JsonObject override, String... without) {
        JsonObject out = base.deepCopy();
        for (String key : without) {
            out.remove(key);
        }
        override.entrySet().forEach(e -> out.add(e.getKey(), e.getValue()));
        return out;
    }

    /** A string or a list of strings. */
    private static List<String> strings(JsonElement json) {
        List<String> out = new ArrayList<>();
        if (json.isJsonArray()) {
            json.getAsJsonArray().forEach(e -> out.add(e.getAsString()));
        } else {
            out.add(json.getAsString());
        }
        return out;
    }

    private static String string(JsonObject obj, String key) {
        return obj.has(key) ? obj.get(key).getAsString() : null;
    }

    private static JsonElement read(class_3300 manager, String file) throws Exception {
        class_3298 resource = manager.method_14486(class_2960.method_12829(file)).orElseThrow(() -> new IllegalArgumentException("missing " + file));
        return read(resource);
    }

    private static JsonElement read(class_3298 resource) throws Exception {
        try (Reader reader = resource.method_43039()) {
            return JsonParser.parseReader(reader);
        }
    }
}
