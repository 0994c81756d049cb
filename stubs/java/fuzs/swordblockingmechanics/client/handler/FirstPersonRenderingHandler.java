// Stand-in for Sword Blocking Mechanics' first-person hand handler: it takes over the hand's draw to show a
// sword raised to block, and says so.
package fuzs.swordblockingmechanics.client.handler;

import com.mojang.blaze3d.vertex.PoseStack;
import fuzs.puzzleslib.api.event.v1.core.EventResult;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import standin.Trace;

public final class FirstPersonRenderingHandler {
    public static EventResult onRenderHand(Player player, InteractionHand hand, ItemStack stack, PoseStack pose,
            MultiBufferSource buffers, int light, float partialTick, float pitch, float swingProgress, float equipProgress) {
        Trace.log("sword blocking mechanics: hand drawn blocking");
        return EventResult.INTERRUPT;
    }
}
