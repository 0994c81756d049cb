/*
 * Physics of the pufferfish parts of a held Bedrock item, per arm: tick steps it once per client
 * tick, and getPose gives the arm's feedback pose for a frame. Only an arm holding a pufferfish
 * bucket that has a Bedrock definition keeps a state: calm, it puffs up quickly when jolted (a
 * landing after a fall of a block or more, or running fast), stays puffed for two seconds, then
 * slowly deflates.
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

public final class BedrockPufferPhysicsStateMachine {
    /** The pose the renderer applies to the pufferfish parts: how far it is puffed up, 0 to 1. */
    public record FeedbackPose(float puff) {
    }

    private static final int PUFFED_TICKS = 40;

    private final EnumMap<class_1306, State> states = new EnumMap<>(class_1306.class);

    public void tick(class_310 client) {
        class_746 player = client.field_1724;
        for (class_1306 arm : class_1306.values()) {
            class_1799 stack = player == null ? class_1799.field_8037 : BedrockItemSystem.itemHeldByArm(player, arm);
            if (!stack.method_31574(class_1802.field_8108) || !BedrockItemSystem.get().hasDefinition(stack)) {
                states.remove(arm);
                continue;
            }
            states.computeIfAbsent(arm, a -> new State()).step(player);
        }
    }

    /** Null when the arm holds no such item. */
    public FeedbackPose getPose(class_1306 arm, float partialTicks) {
        State s = states.get(arm);
        return s == null ? null : new FeedbackPose(class_3532.method_16439(partialTicks, s.prevPuff, s.puff));
    }

    private static final class State {
        float puff, prevPuff, fallen;
        int puffedTicks;
        boolean wasOnGround = true;

        void step(class_746 player) {
            prevPuff = puff;
            boolean onGround = player.method_24828();
            class_243 motion = player.method_18798();
            boolean jolt = onGround && !wasOnGround && fallen >= 1.0F
                    || motion.field_1352 * motion.field_1352 + motion.field_1350 * motion.field_1350 > 0.0625;
            fallen = onGround ? 0.0F : Math.max(fallen, player.field_6017);
            wasOnGround = onGround;
            if (jolt) {
                puffedTicks = PUFFED_TICKS;
            }
            float target = puffedTicks > 0 ? 1.0F : 0.0F;
            if (puffedTicks > 0) {
                puffedTicks--;
            }
            puff += (target - puff) * (target > puff ? 0.6F : 0.1F);
        }
    }
}
