// Stand-in for Minecraft's GameRenderer (intermediary class_757), for building and running the mod outside the game.
package net.minecraft;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

import com.mojang.blaze3d.systems.RenderSystem;

public class class_757 {
    public final class_759 field_4012;
    private final class_4599 field_20948 = new class_4599();
    private final class_765 field_4026 = new class_765();
    private final class_4184 field_18765 = new class_4184();
    /** Stand-in only: the field of view option, in degrees. */
    public double standin$fov = 70;

    public class_757(class_898 entityRenderDispatcher, class_918 itemRenderer) {
        field_4012 = new class_759(entityRenderDispatcher, itemRenderer);
    }

    public class_4184 method_19418() { return field_18765; }

    /** Stand-in only: the buffer source the hands draw into, for the scenario runner to read and clear. */
    public class_4597.class_4598 standin$bufferSource() { return field_20948.method_23000(); }

    /** The option's FOV when the view may change it; the hands use a fixed 70 degrees. */
    private double method_3196(class_4184 camera, float partialTick, boolean changingFov) {
        return changingFov ? standin$fov : 70.0;
    }

    /** bobView: the walk bob, from the player's walk distance and bob amount. */
    private void method_3186(class_4587 pose, float partialTick) {
        class_746 player = class_310.method_1551().field_1724;
        float walk = -(player.field_5973 + (player.field_5973 - player.field_6039) * partialTick);
        float bob = class_3532.method_16439(partialTick, player.field_7483, player.field_7505);
        pose.method_46416(class_3532.method_15374(walk * (float) Math.PI) * bob * 0.5F,
                -Math.abs(class_3532.method_15362(walk * (float) Math.PI) * bob), 0.0F);
        pose.method_22907(class_7833.field_40718.rotationDegrees(class_3532.method_15374(walk * (float) Math.PI) * bob * 3.0F));
        pose.method_22907(class_7833.field_40714.rotationDegrees(Math.abs(class_3532.method_15362(walk * (float) Math.PI - 0.2F) * bob) * 5.0F));
    }

    /** renderLevel: the level seen from the camera (its rotation as the view, the option's FOV), then the hands. */
    public void method_3188(class_9779 deltaTracker) {
        float partialTick = deltaTracker.method_60637(true);
        Matrix4f projection = new Matrix4f().perspective(
                (float) Math.toRadians(method_3196(field_18765, partialTick, true)), 16F / 9F, 0.05F, 1024F);
        Matrix4f view = new Matrix4f().rotation(new Quaternionf(field_18765.method_23767()).conjugate());
        RenderSystem.setProjectionMatrix(projection);
        class_310.method_1551().field_1769.method_22710(deltaTracker, false, field_18765, this, field_4026, view, projection);
        method_3172(field_18765, partialTick, view);
    }

    /** renderItemInHand: sets the hand projection, then in first person bobs the view and draws the hands. */
    public void method_3172(class_4184 camera, float partialTick, Matrix4f modelView) {
        RenderSystem.setProjectionMatrix(new Matrix4f().perspective(
                (float) Math.toRadians(method_3196(camera, partialTick, false)), 16F / 9F, 0.05F, 1024F));
        class_310 client = class_310.method_1551();
        class_4587 pose = new class_4587();
        if (client.field_1724 != null && client.field_1690.method_31044().method_31034()) {
            method_3186(pose, partialTick);
            field_4012.method_22976(partialTick, pose, field_20948.method_23000(), client.field_1724,
                    client.method_1561().method_23839(client.field_1724, partialTick));
            field_4026.method_3315();
        }
    }
}
