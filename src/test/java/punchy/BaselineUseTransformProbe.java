/*
 * Sets a marker transform scaled 2,2,2 as the baseline, draws the held bow in use through the item
 * draw call, and hands it a buffer source that records the baseline each time a buffer is
 * requested. The test checks that the pack's use display was the baseline during the draw and that
 * the marker object was put back afterwards.
 */
package punchy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_746;
import net.minecraft.class_804;
import net.minecraft.class_811;

import org.joml.Vector3f;

import punchy.client.render.PunchyArmRenderer;
import standin.Scenario;

/** Loaded through the launcher: draws a bow in use with vanilla's item draw and reads the baseline during it. */
public final class BaselineUseTransformProbe {
    public static void run() {
        Scenario.run("probe", List.of("pack examples/pack", "hold main minecraft:bow", "use main"));
        class_746 player = class_310.method_1551().field_1724;
        class_804 before = new class_804(new Vector3f(), new Vector3f(), new Vector3f(2, 2, 2));
        PunchyArmRenderer.setBaselineUseTransform(before);
        class_804[] during = new class_804[1];
        class_4597.class_4598 buffers = new class_4597.class_4598();
        // Buffers are requested while the draw is in progress, so reading the baseline here sees
        // what was set for this draw.
        class_4597 probe = type -> {
            during[0] = PunchyArmRenderer.getBaselineUseTransform();
            return buffers.getBuffer(type);
        };
        class_310.method_1551().field_1773.field_4012.method_3233(player, player.method_5998(class_1268.field_5808),
                class_811.field_4320, false, new class_4587(), probe, 0xF000F0);
        assertEquals(new Vector3f(-80, 260, -40), during[0].field_4287);
        assertEquals(new Vector3f(0.9F, 0.9F, 0.9F), during[0].field_4286);
        // assertSame rather than equals: the exact object set before the draw must be restored.
        assertSame(before, PunchyArmRenderer.getBaselineUseTransform());
    }
}
