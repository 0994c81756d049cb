/*
 * Checks the in-hand render helpers in two ways. Most tests play a scenario through Scenarios.play
 * and compare, frame by frame in printed order, the held item's extents taken from the printed
 * blocks.png line. Others run a named static method of InHandProbe inside the launcher's class
 * loader. The last two call InHandLidPhysics.updateLid and LeftBowSide's static rules directly.
 * Each scenario assertion depends on a frame's position in the list that boxes returns.
 */
package punchy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

import punchy.client.render.InHandLidPhysics;
import punchy.client.render.LeftBowSide;

/**
 * The in-hand helpers as a player meets them: scenarios through the launcher (frames come 1/60 s apart, so the
 * real-time springs step as in the game), reading the held item's box from the printed frame; then their rules.
 */
class InHandHelpersTest {
    /**
     * Group 1 is min x, group 2 min y, group 3 max x and group 4 max y; both z values are matched
     * by \S+ and thrown away.
     */
    private static final Pattern BOX = Pattern.compile("blocks\\.png: \\d+ quads, from \\((\\S+), (\\S+), \\S+\\) to \\((\\S+), (\\S+), \\S+\\)");

    /** Per frame, the held items' box: min x, min y, width, height. */
    private static List<float[]> boxes(String... lines) throws Throwable {
        String out = Scenarios.play(List.of(lines));
        List<float[]> boxes = new ArrayList<>();
        // Each find moves to the next blocks.png line, so the list holds one entry per frame that
        // drew on that atlas; a frame that draws nothing there adds no entry and shifts every
        // later index.
        for (Matcher m = BOX.matcher(out); m.find(); ) {
            float x = Float.parseFloat(m.group(1)), y = Float.parseFloat(m.group(2));
            // Width and height are max minus min; for example from (0.1, 0.2, z) to (0.5, 0.9, z)
            // gives {0.1, 0.2, 0.4, 0.7}.
            boxes.add(new float[] {x, y, Float.parseFloat(m.group(3)) - x, Float.parseFloat(m.group(4)) - y});
        }
        return boxes;
    }

    private static void probe(String name) throws Throwable {
        // Scenarios.probe rethrows the probe's own exception, so a failed assertion inside
        // InHandProbe fails this test with its own message.
        Scenarios.probe("punchy.InHandProbe", name);
    }

    @Test
    void slimeBallStretchesWhenFallingAndSquashesOnLanding() throws Throwable {
        // Entry 1, the second frame at rest, is the baseline; entry 2 is the first falling frame
        // and entry 3 the frame just after landing.
        List<float[]> b = boxes("hold main minecraft:slime_ball", "frame 1", "frame 1",
                "set onGround=false vy=-0.6", "frame 1", "set onGround=true vy=0", "frame 1");
        float w = b.get(1)[2], h = b.get(1)[3];
        // Falling must make the box at least 0.5% taller and 0.2% narrower than at rest.
        assertTrue(b.get(2)[3] > h * 1.005F && b.get(2)[2] < w * 0.998F, "stretched: " + b.get(2)[2] + " x " + b.get(2)[3]);
        // Landing must make it at least 1% shorter and 0.5% wider.
        assertTrue(b.get(3)[3] < h * 0.99F && b.get(3)[2] > w * 1.005F, "squashed: " + b.get(3)[2] + " x " + b.get(3)[3]);
    }

    @Test
    void heldItemFloatsUpWhileFallingAndSettlesOnLanding() throws Throwable {
        // Entry 0 is at rest, entries 1 and 2 are two falling frames and entry 3 comes after
        // landing.
        List<float[]> b = boxes("hold main minecraft:stick", "frame", "set onGround=false vy=-0.6 fallDistance=3",
                "frame", "frame", "set onGround=true vy=0", "frame");
        // The lift must grow on each falling frame, and by more than 0.02 on the second.
        assertTrue(b.get(1)[1] > b.get(0)[1] && b.get(2)[1] > b.get(1)[1] + 0.02F, "rising: " + b.get(1)[1] + ", " + b.get(2)[1]);
        // Only a drop below the last falling frame is required, not a full return to the resting
        // height.
        assertTrue(b.get(3)[1] < b.get(2)[1], "settling: " + b.get(3)[1]);
    }

    /** A slim hand's middle is half a pixel further in than a wide one's, and the item stays at it (across, as the item's height follows the fall lift). */
    @Test
    void slimArmHoldsItsItemHalfAPixelIn() throws Throwable {
        String out = Scenarios.play(List.of("tick 65", "hold main minecraft:stick", "frame", "slim true", "frame"));
        // Both patterns keep x and z of the min and max corners and skip y, so the comparison
        // ignores height.
        Matcher arm = Pattern.compile("entity_solid .*from \\((\\S+), \\S+, (\\S+)\\) to \\((\\S+), \\S+, (\\S+)\\)").matcher(out);
        Matcher item = Pattern.compile("blocks\\.png.*from \\((\\S+), \\S+, (\\S+)\\) to \\((\\S+), \\S+, (\\S+)\\)").matcher(out);
        float[] wide = new float[2];
        for (int frame = 0; frame < 2; frame++) {
            assertTrue(arm.find() && item.find(), out);
            for (int axis = 0; axis < 2; axis++) {
                // Summing min and max gives twice each box's centre, so the offset is twice the
                // centre difference with no halving; for example an item from 0 to 2 and an arm
                // from 1 to 2 give 2 - 3 = -1.
                float offset = Float.parseFloat(item.group(1 + axis)) + Float.parseFloat(item.group(3 + axis))
                        - Float.parseFloat(arm.group(1 + axis)) - Float.parseFloat(arm.group(3 + axis));
                if (frame == 0) {
                    wide[axis] = offset;
                } else {
                    // The slim frame must keep the wide frame's offset within 2e-3 on both x and
                    // z, so the item moves with the arm.
                    assertEquals(wide[axis], offset, 2e-3, "axis " + axis);
                }
            }
        }
    }

    @Test
    void leftBowTurnedBack() throws Throwable {
        probe("leftBowIsTurnedToFaceAsTheRightOne");
    }

    @Test
    void creatureBucketSplit() throws Throwable {
        probe("creatureQuadsSwayApartFromTheBucket");
    }

    @Test
    void fishingLineStart() throws Throwable {
        probe("fishingLineStartsAtTheDrawnRodTip");
    }

    @Test
    void lidEasesByRealTimeNotByCalls() {
        // t is one second and ms one millisecond in nanoseconds; the last two arguments of
        // updateLid are the previous and the current time.
        long t = 1_000_000_000L, ms = 1_000_000L;
        // A previous time of 0 counts as one 50 ms tick, so the lid moves 0.05 of the way from 0
        // to 1.
        assertEquals(0.05F, InHandLidPhysics.updateLid(0, 1, 0L, t), 1e-6F, "a first step counts as one tick");
        assertEquals(0.05F, InHandLidPhysics.updateLid(0, 1, t, t + 50 * ms), 1e-4F);
        float half = InHandLidPhysics.updateLid(0, 1, t, t + 25 * ms);
        // Two 25 ms steps must land within 1e-4 of one 50 ms step, so the easing depends on
        // elapsed time and not on how many calls there are.
        assertEquals(0.05F, InHandLidPhysics.updateLid(half, 1, t + 25 * ms, t + 50 * ms), 1e-4F, "two half ticks make one");
        // Closing from 1 to 0 reaches 0.3 in one tick, which covers 70% of the gap where opening
        // covers 5%.
        assertEquals(0.3F, InHandLidPhysics.updateLid(1, 0, t, t + 50 * ms), 1e-4F, "closing eases faster");
        // A gap of 5 s gives exactly the same value as 100 ms, so longer gaps are capped at 0.1 s.
        assertEquals(InHandLidPhysics.updateLid(0, 1, t, t + 100 * ms), InHandLidPhysics.updateLid(0, 1, t, t + 5000 * ms), "a pause counts as 0.1 s");
        // Equal previous and current times return the value unchanged.
        assertEquals(0.4F, InHandLidPhysics.updateLid(0.4F, 1, t, t), "no time, no change");
    }

    @Test
    void bowTurnTest() {
        Vector3f right = new Vector3f(0, -90, 25);
        // Using the right hand's numbers on the left yields a turn; the mirrored numbers (y and z
        // negated) and an unrelated rotation both yield null.
        assertNotNull(LeftBowSide.turned(new Vector3f(0, -90, 25), right), "right's numbers on the left draw it half turned");
        assertNull(LeftBowSide.turned(new Vector3f(0, 90, -25), right), "the mirrored numbers draw it as the right");
        assertNull(LeftBowSide.turned(new Vector3f(0, 40, -25), right));
        // The spans 7.5/16 to 8.5/16 and 0.5 to 0.9 count as one-sided, and 0.2 to 0.8 does not.
        assertTrue(LeftBowSide.isOneSided(7.5F / 16, 8.5F / 16) && LeftBowSide.isOneSided(0.5F, 0.9F));
        assertTrue(!LeftBowSide.isOneSided(0.2F, 0.8F));
    }
}
