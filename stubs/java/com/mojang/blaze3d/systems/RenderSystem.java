// Stand-in for Minecraft's RenderSystem (com.mojang.blaze3d.systems), for building and running the mod outside the game.
package com.mojang.blaze3d.systems;

import org.joml.Matrix4f;

/** Only the two matrices the code reads; the game renderer sets the projection when it draws the hands. */
public final class RenderSystem {
    private static final Matrix4f modelView = new Matrix4f();
    private static final Matrix4f projection = new Matrix4f();

    public static Matrix4f getModelViewMatrix() { return modelView; }

    public static Matrix4f getProjectionMatrix() { return projection; }

    public static void setProjectionMatrix(Matrix4f matrix) { projection.set(matrix); }
}
