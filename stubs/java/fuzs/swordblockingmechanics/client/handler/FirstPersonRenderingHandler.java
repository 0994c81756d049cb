// Stand-in for Sword Blocking Mechanics' first-person hand handler: it takes over the hand's draw to show a
// sword raised to block, and says so. As a Fabric mod it runs with the game's intermediary names.
package fuzs.swordblockingmechanics.client.handler;

import fuzs.puzzleslib.api.event.v1.core.EventResult;
import net.minecraft.class_1268;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import standin.Trace;

public final class FirstPersonRenderingHandler {
    public static EventResult onRenderHand(class_1657 player, class_1268 hand, class_1799 stack, class_4587 pose,
            class_4597 buffers, int light, float partialTick, float pitch, float swingProgress, float equipProgress) {
        Trace.log("sword blocking mechanics: hand drawn blocking");
        return EventResult.INTERRUPT;
    }
}
