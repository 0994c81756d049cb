// Stand-in for Minecraft's HumanoidModel (intermediary class_572), for building and running the mod outside the game.
package net.minecraft;

import java.util.List;
import java.util.Map;

/** Only the arms: the parts named right_arm and left_arm under the root. */
public class class_572<T extends class_1309> {
    public final class_630 field_3401;
    public final class_630 field_27433;

    public class_572(class_630 root) {
        field_3401 = root.method_32086("right_arm");
        field_27433 = root.method_32086("left_arm");
    }

    /** Stand-in only: a bone with one box, posed at its pivot. */
    static class_630 part(class_630.class_628 cube, float px, float py, float pz) {
        class_630 part = new class_630(List.of(cube), Map.of());
        part.field_3657 = px;
        part.field_3656 = py;
        part.field_3655 = pz;
        return part.standin$storeInitialPose();
    }

    /** Stand-in only: the arms of an armour model (64x32 texture), grown by the given amount. */
    static class_630 armourArms(float grow) {
        return new class_630(List.of(), Map.of(
                "right_arm", part(new class_630.class_628(40, 16, -3, -2, -2, 4, 12, 4, grow, false, 64, 32), -5, 2, 0),
                "left_arm", part(new class_630.class_628(40, 16, -1, -2, -2, 4, 12, 4, grow, true, 64, 32), 5, 2, 0)));
    }
}
