// Stand-in for Minecraft's PlayerRenderer (intermediary class_1007), for building and running the mod outside the game.
package net.minecraft;

import standin.Trace;

import java.util.List;

public class class_1007 {
    private final class_591<class_742> model;
    private final class_2960 skin;
    /** The render layers; here only the worn-armour layer. */
    protected final List<class_970> field_4738;

    public class_1007(boolean slim, class_1092 models) {
        model = new class_591<>(class_591.standin$mesh(slim), slim);
        skin = class_2960.method_60656("textures/entity/player/" + (slim ? "slim/alex" : "wide/steve") + ".png");
        field_4738 = List.of(new class_970(new class_572<>(class_572.armourArms(0.5F)), new class_572<>(class_572.armourArms(1.0F)), models));
    }

    public class_591<class_742> method_4038() { return model; }

    public void method_4220(class_4587 pose, class_4597 buffers, int light, class_742 player) {
        Trace.log("player renderer: right arm");
        renderHand(pose, buffers, light, model.field_3401, model.field_3486);
    }

    public void method_4221(class_4587 pose, class_4597 buffers, int light, class_742 player) {
        Trace.log("player renderer: left arm");
        renderHand(pose, buffers, light, model.field_27433, model.field_3484);
    }

    /** The arm at rest, with the skin, then its sleeve layer. */
    private void renderHand(class_4587 pose, class_4597 buffers, int light, class_630 arm, class_630 sleeve) {
        arm.method_41923();
        sleeve.method_41923();
        arm.method_22698(pose, buffers.getBuffer(class_1921.method_23572(skin)), light, class_4608.field_21444);
        sleeve.method_22698(pose, buffers.getBuffer(class_1921.method_23689(skin)), light, class_4608.field_21444);
    }
}
