// Stand-in for Minecraft's ItemInHandRenderer (intermediary class_759), for building and running the mod outside the game.
package net.minecraft;

import fuzs.puzzleslib.api.event.v1.core.EventResult;
import fuzs.swordblockingmechanics.client.handler.FirstPersonRenderingHandler;
import net.fabricmc.loader.api.FabricLoader;
import standin.Trace;

/**
 * The first-person hands. Each method logs one trace line when its own body runs, so a reader sees what
 * vanilla drew after the mod's hooks let it through. Placement is plain: each hand sits at its side in
 * front of the camera, lowered by the equip progress.
 */
public class class_759 {
    private final class_898 field_4046;
    private final class_918 field_4044;

    public class_759(class_898 entityRenderDispatcher, class_918 itemRenderer) {
        field_4046 = entityRenderDispatcher;
        field_4044 = itemRenderer;
    }

    public void method_22976(float partialTick, class_4587 pose, class_4597.class_4598 buffers, class_746 player, int light) {
        class_5773 selection = method_33303(player);
        Trace.log("hand pass: " + selection.label);
        if (selection.field_28388) {
            method_3228(player, partialTick, 0, class_1268.field_5808, 0, player.method_6047(), 0, pose, buffers, light);
        }
        if (selection.field_28389) {
            method_3228(player, partialTick, 0, class_1268.field_5810, 0, player.method_6079(), 0, pose, buffers, light);
        }
    }

    /** While a bow or crossbow is in use, only the hand using it is drawn. */
    static class_5773 method_33303(class_746 player) {
        class_5773 selection = class_5773.field_28385;
        if (player.method_6115()) {
            class_1792 item = player.method_6030().method_7909();
            if (item instanceof class_1753 || item instanceof class_1764) {
                selection = player.method_6058() == class_1268.field_5808 ? class_5773.field_28386 : class_5773.field_28387;
            }
        }
        return selection;
    }

    private void method_3228(class_742 player, float partialTick, float pitch, class_1268 hand, float swingProgress,
            class_1799 stack, float equipProgress, class_4587 pose, class_4597 buffers, int light) {
        if (FabricLoader.getInstance().isModLoaded("swordblockingmechanics")) {
            // Puzzles Lib raises its hand event here, and Sword Blocking Mechanics' handler answers it: an
            // interrupt means the handler drew the hand itself.
            EventResult result = FirstPersonRenderingHandler.onRenderHand(player, hand, stack, pose, buffers, light,
                    partialTick, pitch, swingProgress, equipProgress);
            Trace.log("sword blocking mechanics hand event: " + result);
            if (result == EventResult.INTERRUPT) return;
        }
        boolean main = hand == class_1268.field_5808;
        class_1306 arm = main ? player.method_6068() : player.method_6068().method_5928();
        String name = main ? "main_hand" : "off_hand";
        pose.method_22903();
        if (stack.method_7960()) {
            Trace.log("vanilla hand " + name + ": " + (main ? "arm" : "empty"));
            if (main) method_3219(pose, buffers, light, equipProgress, swingProgress, arm);
        } else {
            boolean using = player.method_6115() && player.method_6058() == hand;
            Trace.log("vanilla hand " + name + ": item " + class_7923.field_41178.method_10221(stack.method_7909()) + (using ? " (in use)" : ""));
            float side = arm == class_1306.field_6183 ? 1 : -1;
            pose.method_46416(side * 0.56F, -0.52F - 0.6F * equipProgress, -0.72F);
            boolean left = arm == class_1306.field_6182;
            method_3233(player, stack, left ? class_811.field_4321 : class_811.field_4322, left, pose, buffers, light);
        }
        pose.method_22909();
    }

    /** renderPlayerArm: the arm reaches forward from its shoulder, drawn by the player renderer. */
    private void method_3219(class_4587 pose, class_4597 buffers, int light, float equipProgress, float swingProgress, class_1306 side) {
        boolean right = side != class_1306.field_6182;
        Trace.log("vanilla arm " + (right ? "right" : "left"));
        class_1007 renderer = field_4046.method_3953(class_310.method_1551().field_1724);
        float f = right ? 1 : -1;
        pose.method_22903();
        pose.method_46416(f * 0.3F, -0.45F - 0.6F * equipProgress, -0.5F - 0.4F * (float) Math.sin(swingProgress * Math.PI));
        pose.method_22907(class_7833.field_40716.rotationDegrees(180));
        pose.method_22907(class_7833.field_40714.rotationDegrees(90));
        if (right) {
            renderer.method_4220(pose, buffers, light, class_310.method_1551().field_1724);
        } else {
            renderer.method_4221(pose, buffers, light, class_310.method_1551().field_1724);
        }
        pose.method_22909();
    }

    public void method_3233(class_1309 entity, class_1799 stack, class_811 context, boolean leftHand, class_4587 pose,
            class_4597 buffers, int light) {
        if (stack.method_7960()) return;
        Trace.log("item draw " + class_7923.field_41178.method_10221(stack.method_7909()) + " " + context);
        field_4044.method_23177(entity, stack, context, leftHand, pose, buffers, entity.method_37908(), light,
                class_4608.field_21444, context.ordinal());
    }

    /** HandRenderSelection. */
    public enum class_5773 {
        field_28385(true, true, "both"), field_28386(true, false, "main only"), field_28387(false, true, "off only");

        public final boolean field_28388;
        public final boolean field_28389;
        final String label;

        class_5773(boolean mainHand, boolean offHand, String label) {
            field_28388 = mainHand;
            field_28389 = offHand;
            this.label = label;
        }
    }
}
