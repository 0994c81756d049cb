// Stand-in for Minecraft's FishingHookRenderer (intermediary class_916), for building and running the mod outside the game.
package net.minecraft;

/** Only the line: 17 points from the hook (at the pose's origin) to the owner's rod hand, sagging between. */
public class class_916 {
    public void method_3936(class_1536 hook, float yaw, float partialTick, class_4587 pose, class_4597 buffers, int light) {
        class_1657 owner = hook.method_6947();
        if (owner == null) return;
        class_243 hand = handPosition(owner);
        float dx = (float) (hand.field_1352 - hook.method_23317());
        float dy = (float) (hand.field_1351 - hook.method_23318() - 0.25);
        float dz = (float) (hand.field_1350 - hook.method_23321());
        class_4588 line = buffers.getBuffer(class_1921.method_49042());
        for (int i = 0; i <= 16; i++) {
            float t = i / 16F;
            line.method_22918(pose.method_23760().method_23761(), dx * t, dy * (t * t + t) * 0.5F + 0.25F, dz * t)
                    .method_1336(0, 0, 0, 255);
        }
    }

    /** The rod hand's side, a little below and ahead of the eyes. */
    private static class_243 handPosition(class_1657 owner) {
        int side = (owner.method_6068() == class_1306.field_6183 ? 1 : -1) * (owner.method_6047().method_31574(class_1802.field_8378) ? 1 : -1);
        double yaw = Math.toRadians(owner.method_36454());
        double right = 0.35 * side, ahead = 0.6;
        return new class_243(owner.method_23317() - right * Math.cos(yaw) - ahead * Math.sin(yaw), owner.method_23318() + 1.62 - 0.3,
                owner.method_23321() - right * Math.sin(yaw) + ahead * Math.cos(yaw));
    }
}
