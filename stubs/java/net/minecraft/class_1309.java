// Stand-in for Minecraft's LivingEntity (intermediary class_1309), for building and running the mod outside the game.
package net.minecraft;

import java.util.EnumMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Keeps hand and armour stacks, times item use, and runs a swing timer each tick.
 */
public class class_1309 extends class_1297 {
    private final EnumMap<class_1268, class_1799> hands = new EnumMap<>(class_1268.class);
    private final EnumMap<class_1304, class_1799> worn = new EnumMap<>(class_1304.class);
    private class_1268 usedHand;
    private int useTicks;
    /** Stand-in state the scenario runner sets. */
    public class_1306 mainArm = class_1306.field_6183;
    public boolean fallFlying, onClimbable;
    public final Set<class_6880<class_1291>> effects = new HashSet<>();
    /** swinging, swingTime. */
    public boolean field_6252;
    public int field_6279;

    public class_1309(class_1937 level) { super(level); }

    public class_1799 method_5998(class_1268 hand) { return hands.getOrDefault(hand, class_1799.field_8037); }

    public void method_6122(class_1268 hand, class_1799 stack) { hands.put(hand, stack); }

    /** getItemBySlot: the worn armour. */
    public class_1799 method_6118(class_1304 slot) { return worn.getOrDefault(slot, class_1799.field_8037); }

    /** setItemSlot. */
    public void method_5673(class_1304 slot, class_1799 stack) { worn.put(slot, stack); }

    public class_1799 method_6047() { return method_5998(class_1268.field_5808); }

    public class_1799 method_6079() { return method_5998(class_1268.field_5810); }

    public class_1306 method_6068() { return mainArm; }

    /** startUsingItem. */
    public void method_6019(class_1268 hand) {
        usedHand = hand;
        useTicks = 0;
    }

    /** stopUsingItem. */
    public void method_6021() { usedHand = null; }

    public boolean method_6115() { return usedHand != null; }

    public class_1268 method_6058() { return usedHand == null ? class_1268.field_5808 : usedHand; }

    public class_1799 method_6030() { return usedHand == null ? class_1799.field_8037 : method_5998(usedHand); }

    /** getUseItemRemainingTicks. */
    public int method_6014() { return method_6115() ? method_6030().method_7935(this) - useTicks : 0; }

    public boolean method_6059(class_6880<class_1291> effect) { return effects.contains(effect); }

    public boolean method_6101() { return onClimbable; }

    public boolean method_6128() { return fallFlying; }

    /** swing. */
    public void method_6104(class_1268 hand) {
        // The hand argument is ignored, unlike Minecraft, which records it as the swinging arm.
        field_6252 = true;
        field_6279 = 0;
    }

    @Override
    public void method_5773() {
        super.method_5773();
        if (usedHand != null) useTicks++;
        // Fixed at six ticks; Minecraft varies the swing length with Haste and Mining Fatigue.
        if (field_6252 && ++field_6279 >= 6) {
            field_6252 = false;
            field_6279 = 0;
        }
    }
}
