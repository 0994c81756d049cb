/*
 * Physics of the pufferfish parts of a held Bedrock item, per arm: tick steps it once per client
 * tick, and getPose gives the arm's feedback pose for a frame.
 */
package punchy.client.bedrockitems;

import net.minecraft.class_1306;
import net.minecraft.class_310;

public final class BedrockPufferPhysicsStateMachine {
    /** The pose the renderer applies to the pufferfish parts. */
    public record FeedbackPose() {
    }

    public void tick(class_310 client) {
        throw new UnsupportedOperationException("issue 5: Bedrock item models");
    }

    public FeedbackPose getPose(class_1306 arm, float partialTicks) {
        throw new UnsupportedOperationException("issue 5: Bedrock item models");
    }
}
