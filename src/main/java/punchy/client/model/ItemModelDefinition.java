/*
 * A custom held-item model read from a resource pack: box elements attached to named bones, a
 * bone tree (ModelParts) per arm, textures by key, the texture size, a display transform per arm,
 * and whether the arm's pose animation or the item's own animation moves the bones. Sizes and
 * positions are in model pixels (0..16).
 */
package punchy.client.model;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1306;
import net.minecraft.class_2350;
import net.minecraft.class_630;

import org.joml.Vector3f;

public final class ItemModelDefinition {
    public List<Element> getElements() {
        throw new UnsupportedOperationException("issue 4: Custom item models");
    }

    /** The arm's bone tree; never null. */
    public Pose getPose(class_1306 arm) {
        throw new UnsupportedOperationException("issue 4: Custom item models");
    }

    public boolean usesArmAnimationSource() {
        throw new UnsupportedOperationException("issue 4: Custom item models");
    }

    /** The arm's display transform, or null for none. */
    public DisplayTransform getDisplayTransform(class_1306 arm) {
        throw new UnsupportedOperationException("issue 4: Custom item models");
    }

    /** Texture ids or "#key" references, by key. */
    public Map<String, String> getTextures() {
        throw new UnsupportedOperationException("issue 4: Custom item models");
    }

    public String getNamespace() {
        throw new UnsupportedOperationException("issue 4: Custom item models");
    }

    public int getTextureWidth() {
        throw new UnsupportedOperationException("issue 4: Custom item models");
    }

    public int getTextureHeight() {
        throw new UnsupportedOperationException("issue 4: Custom item models");
    }

    /** Live parts by bone name, and each bone's parent. */
    public static final class Pose {
        public Map<String, class_630> getParts() {
            throw new UnsupportedOperationException("issue 4: Custom item models");
        }

        public Map<String, String> getParentByBone() {
            throw new UnsupportedOperationException("issue 4: Custom item models");
        }
    }

    /** A box from getFrom() to getTo() on a bone, with its faces and light emission (0..15). */
    public static final class Element {
        public String getBoneName() {
            throw new UnsupportedOperationException("issue 4: Custom item models");
        }

        public EnumMap<class_2350, Face> getFaces() {
            throw new UnsupportedOperationException("issue 4: Custom item models");
        }

        public int getLightEmission() {
            throw new UnsupportedOperationException("issue 4: Custom item models");
        }

        public Vector3f getFrom() {
            throw new UnsupportedOperationException("issue 4: Custom item models");
        }

        public Vector3f getTo() {
            throw new UnsupportedOperationException("issue 4: Custom item models");
        }
    }

    /** A face's texture reference, its UVs and its UV rotation in degrees. */
    public static final class Face {
        public String getTextureRef() {
            throw new UnsupportedOperationException("issue 4: Custom item models");
        }

        public float getU0() {
            throw new UnsupportedOperationException("issue 4: Custom item models");
        }

        public float getV0() {
            throw new UnsupportedOperationException("issue 4: Custom item models");
        }

        public float getU1() {
            throw new UnsupportedOperationException("issue 4: Custom item models");
        }

        public float getV1() {
            throw new UnsupportedOperationException("issue 4: Custom item models");
        }

        public int getRotation() {
            throw new UnsupportedOperationException("issue 4: Custom item models");
        }
    }

    /** Translation in pixels, rotation in degrees, scale. */
    public static final class DisplayTransform {
        public Vector3f getTranslation() {
            throw new UnsupportedOperationException("issue 4: Custom item models");
        }

        public Vector3f getRotation() {
            throw new UnsupportedOperationException("issue 4: Custom item models");
        }

        public Vector3f getScale() {
            throw new UnsupportedOperationException("issue 4: Custom item models");
        }
    }
}
