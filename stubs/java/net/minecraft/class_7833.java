// Stand-in for Minecraft's Axis (intermediary class_7833), for building and running the mod outside the game.
package net.minecraft;

import org.joml.Quaternionf;

@FunctionalInterface
public interface class_7833 {
    class_7833 field_40714 = a -> new Quaternionf().rotationX(a);
    class_7833 field_40715 = a -> new Quaternionf().rotationY(-a);
    class_7833 field_40716 = a -> new Quaternionf().rotationY(a);
    class_7833 field_40718 = a -> new Quaternionf().rotationZ(a);

    Quaternionf rotation(float radians);

    default Quaternionf rotationDegrees(float degrees) { return rotation((float) Math.toRadians(degrees)); }
}
