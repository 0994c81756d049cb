/*
 * Draws a held item from its Bedrock definition in first person: the definition's bones posed by
 * the item animation, bone physics and the axolotl or pufferfish feedback poses.
 */
package punchy.client.bedrockitems;

import net.minecraft.class_1306;
import net.minecraft.class_1799;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_746;

public final class BedrockItemRenderer {
    private BedrockItemRenderer() {
    }

    /** True when it drew the item. */
    public static boolean render(BedrockItemDefinition def, class_1799 stack, class_746 player, class_1306 arm,
            class_4587 poseStack, class_4597 buffers, int packedLight, float partialTicks, boolean applyDisplay,
            boolean fishingRodCast) {
        throw new UnsupportedOperationException("issue 5: Bedrock item models");
    }
}
