/*
 * Physics of the axolotl parts of a held Bedrock item, per arm: tick steps it once per client
 * tick, and getPose gives the arm's feedback pose for a frame. Only an arm holding an axolotl
 * bucket that has a Bedrock definition keeps a state; sideways motion and turning roll the
 * axolotl, leaving the ground kicks it up and falling sinks it, on damped springs.
 */
package punchy.client.bedrockitems;

import java.util.EnumMap;

import net.minecraft.class_1306;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_746;

public final class BedrockAxolPhysicsStateMachine {
    /** The pose the renderer applies to the axolotl parts: roll in radians, lift in pixels (up). */
    public record FeedbackPose(float roll, float lift) {
    }

    private final EnumMap<class_1306, State> states = new EnumMap<>(class_1306.class);

    public void tick(class_310 client) {
        class_746 player = client.field_1724;
        for (class_1306 arm : class_1306.values()) {
            class_1799 stack = player == null ? class_1799.field_8037 : BedrockItemSystem.itemHeldByArm(player, arm);
            if (!stack.method_31574(class_1802.field_28354) || !BedrockItemSystem.get().hasDefinition(stack)) {
                states.remove(arm);
                continue;
            }
            states.computeIfAbsent(arm, a -> new State()).step(player);
        }
    }

    /** Null when the arm holds no such item. */
    public FeedbackPose getPose(class_1306 arm, float partialTicks) {
        State s = states.get(arm);
        return s == null ? null : new FeedbackPose(class_3532.method_16439(partialTicks, s.prevRoll, s.roll),
                class_3532.method_16439(partialTicks, s.prevLift, s.lift));
    }

    private static final class State {
        float roll, rollVel, prevRoll, lift, liftVel, prevLift;
        float lastYaw = Float.NaN;
        boolean wasOnGround = true;

        void step(class_746 player) {
            prevRoll = roll;
            prevLift = lift;
            class_243 motion = player.method_18798();
            float yaw = player.method_36454();
            // Turning, in degrees a tick, and sideways motion tilt it against them.
            float turn = Float.isNaN(lastYaw) ? 0.0F : (float) Math.IEEEremainder(yaw - lastYaw, 360.0);
            lastYaw = yaw;
            double facing = Math.toRadians(yaw);
            float sideways = (float) (motion.field_1352 * Math.cos(facing) + motion.field_1350 * Math.sin(facing));
            float rollTarget = class_3532.method_15363(sideways * 2.0F + turn * 0.01F, -0.5F, 0.5F);
            boolean onGround = player.method_24828();
            float liftTarget = onGround ? 0.0F : class_3532.method_15363((float) motion.field_1351 * 4.0F, -2.0F, 2.0F);
            if (wasOnGround && !onGround) {
                liftVel += 1.5F;
            }
            wasOnGround = onGround;
            rollVel = (rollVel + (rollTarget - roll) * 0.5F) * 0.7F;
            roll += rollVel;
            liftVel = (liftVel + (liftTarget - lift) * 0.5F) * 0.7F;
            lift += liftVel;
        }
    }
}
