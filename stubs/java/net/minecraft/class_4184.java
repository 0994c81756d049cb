// Stand-in for Minecraft's Camera (intermediary class_4184), for building and running the mod outside the game.
package net.minecraft;

import org.joml.Quaternionf;

public class class_4184 {
    private class_243 position = new class_243(0, 0, 0);
    private final Quaternionf rotation = new Quaternionf();

    /** Stand-in only: place the camera at an eye position, looking along yaw and pitch (degrees, as the game counts them). */
    public void standin$setup(class_243 eye, float yRot, float xRot) {
        position = eye;
        rotation.rotationYXZ((float) Math.PI - (float) Math.toRadians(yRot), -(float) Math.toRadians(xRot), 0);
    }

    public class_243 method_19326() { return position; }

    public Quaternionf method_23767() { return rotation; }
}
