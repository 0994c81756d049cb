// Stand-in for Minecraft's LevelRenderer (intermediary class_761), for building and running the mod outside the game.
package net.minecraft;

import org.joml.Matrix4f;

/** renderLevel draws the level's entities: here only the local player's cast fishing hook, at its place from the camera. */
public class class_761 {
    private final class_916 hookRenderer = new class_916();

    public void method_22710(class_9779 deltaTracker, boolean renderBlockOutline, class_4184 camera, class_757 gameRenderer,
            class_765 lightTexture, Matrix4f frustumMatrix, Matrix4f projectionMatrix) {
        class_746 player = class_310.method_1551().field_1724;
        class_1536 hook = player == null ? null : player.standin$fishing();
        if (hook == null) return;
        class_243 eye = camera.method_19326();
        class_4587 pose = new class_4587();
        pose.method_46416((float) (hook.method_23317() - eye.field_1352), (float) (hook.method_23318() - eye.field_1351),
                (float) (hook.method_23321() - eye.field_1350));
        hookRenderer.method_3936(hook, 0, deltaTracker.method_60637(false), pose, gameRenderer.standin$bufferSource(),
                class_310.method_1551().method_1561().method_23839(hook, 0));
    }
}
