/*
 * A custom held-item model read from a resource pack: box elements attached to named bones, a
 * bone tree (ModelParts) per arm, textures by key, the texture size, a display transform per arm,
 * and whether the arm's pose animation or the item's own animation moves the bones. Sizes and
 * positions are in model pixels (0..16). Each element names its bone and may give the bone's
 * parent and pivot (the pivot of a bone's first element, the origin by default); a bone's part
 * sits at its pivot and its elements are kept relative to it, so the bone turns about it.
 */
package punchy.client.model;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.class_1306;
import net.minecraft.class_2350;
import net.minecraft.class_5603;
import net.minecraft.class_630;

import org.joml.Vector3f;

public final class ItemModelDefinition {
    private static final List<String> DIRECTIONS = List.of("down", "up", "north", "south", "west", "east");

    private final List<Element> elements = new ArrayList<>();
    private final EnumMap<class_1306, Pose> poses = new EnumMap<>(class_1306.class);
    private final EnumMap<class_1306, DisplayTransform> display = new EnumMap<>(class_1306.class);
    private final Map<String, String> textures = new HashMap<>();
    private final String namespace;
    private final boolean armAnimationSource;
    private final int textureWidth;
    private final int textureHeight;

    /** Reads one item model file of the namespace. */
    public ItemModelDefinition(String namespace, JsonObject json) {
        this.namespace = namespace;
        armAnimationSource = json.has("arm_animation") && json.get("arm_animation").getAsBoolean();
        JsonArray size = json.has("texture_size") ? json.getAsJsonArray("texture_size") : null;
        textureWidth = size == null ? 16 : size.get(0).getAsInt();
        textureHeight = size == null ? 16 : size.get(1).getAsInt();
        if (json.has("textures")) {
            json.getAsJsonObject("textures").entrySet().forEach(e -> textures.put(e.getKey(), e.getValue().getAsString()));
        }
        JsonObject displays = json.has("display") ? json.getAsJsonObject("display") : new JsonObject();
        if (displays.has("right")) {
            display.put(class_1306.field_6183, new DisplayTransform(displays.getAsJsonObject("right")));
        }
        display.put(class_1306.field_6182, displays.has("left") ? new DisplayTransform(displays.getAsJsonObject("left"))
                : display.get(class_1306.field_6183));
        Map<String, Vector3f> pivots = new LinkedHashMap<>();
        Map<String, String> parents = new HashMap<>();
        for (JsonElement e : json.getAsJsonArray("elements")) {
            JsonObject o = e.getAsJsonObject();
            String bone = o.has("bone") ? o.get("bone").getAsString() : "root";
            if (o.has("parent")) {
                parents.putIfAbsent(bone, o.get("parent").getAsString());
            }
            pivots.putIfAbsent(bone, vector(o.get("pivot"), 0.0F));
            elements.add(new Element(bone, o, pivots.get(bone)));
        }
        for (class_1306 arm : class_1306.values()) {
            poses.put(arm, new Pose(pivots, parents));
        }
    }

    private static Vector3f vector(JsonElement value, float fallback) {
        if (value == null) {
            return new Vector3f(fallback);
        }
        JsonArray a = value.getAsJsonArray();
        return new Vector3f(a.get(0).getAsFloat(), a.get(1).getAsFloat(), a.get(2).getAsFloat());
    }

    public List<Element> getElements() {
        return elements;
    }

    /** The arm's bone tree; never null. */
    public Pose getPose(class_1306 arm) {
        return poses.get(arm);
    }

    public boolean usesArmAnimationSource() {
        return armAnimationSource;
    }

    /** The arm's display transform, or null for none. */
    public DisplayTransform getDisplayTransform(class_1306 arm) {
        return display.get(arm);
    }

    /** Texture ids or "#key" references, by key. */
    public Map<String, String> getTextures() {
        return textures;
    }

    public String getNamespace() {
        return namespace;
    }

    public int getTextureWidth() {
        return textureWidth;
    }

    public int getTextureHeight() {
        return textureHeight;
    }

    /** Live parts by bone name, and each bone's parent. */
    public static final class Pose {
        private final Map<String, class_630> parts = new LinkedHashMap<>();
        private final Map<String, String> parentByBone;

        /** One part per bone, resting at its pivot less its parent's pivot. */
        Pose(Map<String, Vector3f> pivots, Map<String, String> parents) {
            parentByBone = parents;
            pivots.forEach((bone, pivot) -> {
                Vector3f at = new Vector3f(pivot).sub(pivots.getOrDefault(parents.get(bone), new Vector3f()));
                class_630 part = new class_630(List.of(), Map.of());
                part.method_41919(class_5603.method_32090(at.x, at.y, at.z));
                part.method_41923();
                parts.put(bone, part);
            });
        }

        public Map<String, class_630> getParts() {
            return parts;
        }

        public Map<String, String> getParentByBone() {
            return parentByBone;
        }
    }

    /** A box from getFrom() to getTo() on a bone, with its faces and light emission (0..15). */
    public static final class Element {
        private final String bone;
        private final EnumMap<class_2350, Face> faces = new EnumMap<>(class_2350.class);
        private final int lightEmission;
        private final Vector3f from;
        private final Vector3f to;

        Element(String bone, JsonObject json, Vector3f pivot) {
            this.bone = bone;
            from = vector(json.get("from"), 0.0F).sub(pivot);
            to = vector(json.get("to"), 16.0F).sub(pivot);
            lightEmission = json.has("light_emission") ? json.get("light_emission").getAsInt() : 0;
            if (json.has("faces")) {
                json.getAsJsonObject("faces").entrySet().stream().filter(e -> DIRECTIONS.contains(e.getKey())).forEach(e -> faces.put(
                        class_2350.method_10143(DIRECTIONS.indexOf(e.getKey())), new Face(e.getValue().getAsJsonObject())));
            }
        }

        public String getBoneName() {
            return bone;
        }

        public EnumMap<class_2350, Face> getFaces() {
            return faces;
        }

        public int getLightEmission() {
            return lightEmission;
        }

        public Vector3f getFrom() {
            return from;
        }

        public Vector3f getTo() {
            return to;
        }
    }

    /** A face's texture reference, its UVs and its UV rotation in degrees. */
    public static final class Face {
        private final String texture;
        private final float[] uv = {0.0F, 0.0F, 16.0F, 16.0F};
        private final int rotation;

        Face(JsonObject json) {
            texture = json.has("texture") ? json.get("texture").getAsString() : null;
            if (json.has("uv")) {
                JsonArray a = json.getAsJsonArray("uv");
                for (int i = 0; i < 4; i++) {
                    uv[i] = a.get(i).getAsFloat();
                }
            }
            rotation = json.has("rotation") ? json.get("rotation").getAsInt() : 0;
        }

        public String getTextureRef() {
            return texture;
        }

        public float getU0() {
            return uv[0];
        }

        public float getV0() {
            return uv[1];
        }

        public float getU1() {
            return uv[2];
        }

        public float getV1() {
            return uv[3];
        }

        public int getRotation() {
            return rotation;
        }
    }

    /** Translation in pixels, rotation in degrees, scale. */
    public static final class DisplayTransform {
        private final Vector3f translation;
        private final Vector3f rotation;
        private final Vector3f scale;

        DisplayTransform(JsonObject json) {
            translation = vector(json.get("translation"), 0.0F);
            rotation = vector(json.get("rotation"), 0.0F);
            scale = vector(json.get("scale"), 1.0F);
        }

        public Vector3f getTranslation() {
            return translation;
        }

        public Vector3f getRotation() {
            return rotation;
        }

        public Vector3f getScale() {
            return scale;
        }
    }
}
