// Stand-in for Minecraft's ModelPart (intermediary class_630), for building and running the mod outside the game.
package net.minecraft;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import org.joml.Quaternionf;

/** A model bone: pivot (pixels), rotation (radians, applied Z, Y, X), scale, its cubes and named children. */
public class class_630 {
    public float field_3657, field_3656, field_3655;
    public float field_3654, field_3675, field_3674;
    public float field_37938 = 1, field_37939 = 1, field_37940 = 1;
    public boolean field_3665 = true;
    public boolean field_38456;
    private final List<class_628> field_3663;
    private final Map<String, class_630> field_3661;
    private final float[] initialPose = new float[6];

    public class_630(List<class_628> cubes, Map<String, class_630> children) {
        this.field_3663 = cubes;
        this.field_3661 = children;
    }

    public class_630 method_32086(String name) {
        class_630 child = field_3661.get(name);
        if (child == null) throw new NoSuchElementException("Can't find part " + name);
        return child;
    }

    /** Stand-in only: the current pivot and rotation become the pose method_41923 returns to (the game bakes it in). */
    public class_630 standin$storeInitialPose() {
        float[] p = {field_3657, field_3656, field_3655, field_3654, field_3675, field_3674};
        System.arraycopy(p, 0, initialPose, 0, 6);
        return this;
    }

    /** copyFrom: takes the other part's pivot and rotation. */
    public void method_17138(class_630 other) {
        field_3657 = other.field_3657;
        field_3656 = other.field_3656;
        field_3655 = other.field_3655;
        field_3654 = other.field_3654;
        field_3675 = other.field_3675;
        field_3674 = other.field_3674;
    }

    /** setInitialPose: the pose method_41923 returns to. */
    public void method_41919(class_5603 pose) {
        float[] p = {pose.field_27702, pose.field_27703, pose.field_27704, pose.field_27705, pose.field_27706, pose.field_27707};
        System.arraycopy(p, 0, initialPose, 0, 6);
    }

    public void method_41923() {
        field_3657 = initialPose[0];
        field_3656 = initialPose[1];
        field_3655 = initialPose[2];
        field_3654 = initialPose[3];
        field_3675 = initialPose[4];
        field_3674 = initialPose[5];
        field_37938 = field_37939 = field_37940 = 1;
    }

    public void method_22703(class_4587 pose) {
        pose.method_46416(field_3657 / 16, field_3656 / 16, field_3655 / 16);
        if (field_3654 != 0 || field_3675 != 0 || field_3674 != 0) {
            pose.method_22907(new Quaternionf().rotationZYX(field_3674, field_3675, field_3654));
        }
        if (field_37938 != 1 || field_37939 != 1 || field_37940 != 1) {
            pose.method_22905(field_37938, field_37939, field_37940);
        }
    }

    public void method_22698(class_4587 pose, class_4588 consumer, int light, int overlay) {
        method_22699(pose, consumer, light, overlay, -1);
    }

    /** render with a colour (ARGB) that tints the texture. */
    public void method_22699(class_4587 pose, class_4588 consumer, int light, int overlay, int color) {
        if (!field_3665 || field_3663.isEmpty() && field_3661.isEmpty()) return;
        pose.method_22903();
        method_22703(pose);
        if (!field_38456) {
            for (class_628 cube : field_3663) cube.render(pose.method_23760(), consumer, light, overlay, color);
        }
        for (class_630 child : field_3661.values()) child.method_22699(pose, consumer, light, overlay, color);
        pose.method_22909();
    }

    /**
     * Cube: a box in pixels with the usual box texture layout from (u, v). Entity models have Y pointing down,
     * and are drawn turned half about Z, so each face is laid out as the face it becomes after that turn.
     */
    public static final class class_628 {
        public final float field_3645, field_3644, field_3643, field_3648, field_3647, field_3646;
        private final float[][] rects = new float[6][];

        public class_628(int u, int v, float x, float y, float z, float w, float h, float d, float grow,
                boolean mirror, float texWidth, float texHeight) {
            field_3645 = x - grow;
            field_3644 = y - grow;
            field_3643 = z - grow;
            field_3648 = x + w + grow;
            field_3647 = y + h + grow;
            field_3646 = z + d + grow;
            // Direction order: down, up, north, south, west, east; each {u0, v0, u1, v1}.
            float[][] r = {
                    {u + d + w, v, u + d + w + w, v + d}, {u + d, v, u + d + w, v + d},
                    {u + d, v + d, u + d + w, v + d + h}, {u + d + w + d, v + d, u + d + w + d + w, v + d + h},
                    {u + d + w, v + d, u + d + w + d, v + d + h}, {u, v + d, u + d, v + d + h}};
            if (mirror) {
                float[] west = r[4];
                r[4] = r[5];
                r[5] = west;
            }
            for (int i = 0; i < 6; i++) {
                float u0 = r[i][mirror ? 2 : 0], u1 = r[i][mirror ? 0 : 2];
                rects[i] = new float[] {u0 / texWidth, r[i][1] / texHeight, u1 / texWidth, r[i][3] / texHeight};
            }
        }

        void render(class_4587.class_4665 pose, class_4588 consumer, int light, int overlay, int color) {
            for (class_2350 face : class_2350.values()) {
                class_753 info = class_753.method_3163(face);
                float[] r = rects[face.ordinal()];
                for (int i = 0; i < 4; i++) {
                    class_753.class_755 corner = info.method_3162(i);
                    // The half turn about Z swaps the ends of X and Y.
                    float x = corner.field_3975 == class_753.class_754.field_3967 ? field_3648 : field_3645;
                    float y = corner.field_3974 == class_753.class_754.field_3968 ? field_3647 : field_3644;
                    float z = corner.field_3973 == class_753.class_754.field_3969 ? field_3643 : field_3646;
                    consumer.method_22918(pose.method_23761(), x / 16, y / 16, z / 16)
                            .method_1336(color >> 16 & 255, color >> 8 & 255, color & 255, color >>> 24)
                            .method_22913(i < 2 ? r[0] : r[2], i == 0 || i == 3 ? r[1] : r[3])
                            .method_22922(overlay)
                            .method_60803(light)
                            .method_60831(pose, -face.method_10148(), -face.method_10164(), face.method_10165());
                }
            }
        }
    }
}
