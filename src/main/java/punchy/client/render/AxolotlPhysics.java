/*
 * Sway of the creature in a held bucket: update steps it from the player's motion, turning and
 * jumping in real time; getRoll gives the tilt in radians and getLift the rise in model units
 * (0 at rest).
 */
package punchy.client.render;

import net.minecraft.class_243;
import net.minecraft.class_3532;
import net.minecraft.class_746;

public final class AxolotlPhysics {
    private long lastNanos;
    private float roll;
    private float rollSpeed;
    private float lift;
    private float liftSpeed;
    private float lastYaw = Float.NaN;
    private boolean wasOnGround = true;

    /** The player may be null. */
    public void update(class_746 player) {
        long now = System.nanoTime();
        // Real time since the last step: one tick on the first step, at most 0.1 s after a pause.
        float dt = lastNanos == 0L ? 0.05F : Math.min((now - lastNanos) / 1.0E9F, 0.1F);
        lastNanos = now;
        if (dt <= 0.0F) {
            return;
        }
        float rollTarget = 0.0F;
        float liftTarget = 0.0F;
        if (player != null) {
            class_243 motion = player.method_18798();
            float yaw = player.method_36454();
            // Sideways motion and turning (degrees a second) tilt the creature against them.
            float turn = Float.isNaN(lastYaw) ? 0.0F : (float) Math.IEEEremainder(yaw - lastYaw, 360.0) / dt;
            lastYaw = yaw;
            double facing = Math.toRadians(yaw);
            float sideways = (float) (motion.field_1352 * Math.cos(facing) + motion.field_1350 * Math.sin(facing));
            rollTarget = class_3532.method_15363(sideways * 2.0F + turn * 0.002F, -0.5F, 0.5F);
            // In the air it rises with the player and sinks as they fall; leaving the ground kicks it up.
            boolean onGround = player.method_24828();
            if (!onGround) {
                liftTarget = class_3532.method_15363((float) motion.field_1351 * 0.25F, -0.1F, 0.1F);
            }
            if (wasOnGround && !onGround) {
                liftSpeed += 0.6F;
            }
            wasOnGround = onGround;
        }
        // Damped springs toward the targets.
        rollSpeed += (-60.0F * (roll - rollTarget) - 8.0F * rollSpeed) * dt;
        roll += rollSpeed * dt;
        liftSpeed += (-80.0F * (lift - liftTarget) - 10.0F * liftSpeed) * dt;
        lift += liftSpeed * dt;
    }

    public float getRoll() {
        return roll;
    }

    public float getLift() {
        return lift;
    }
}
