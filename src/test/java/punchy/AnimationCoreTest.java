/*
 * Runs launcher scenarios with the example animation pack and a tuning file written into a temp
 * dir, then compares first-person arm frames to check that the attack, critical, falling and equip
 * clips move the arm and that it returns to rest. Every scenario goes through frames, which adds a
 * settling prelude because mod state carries over between runs in the same JVM.
 */
package punchy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The arms' clips from the example animation pack, played through the launcher; frames compared by the arm's bounds. */
class AnimationCoreTest {
    /**
     * Two falling entries: "fall" has no min_blocks and "critical" needs at least 3 blocks, so a
     * 2-block fall matches only the first and a 4-block fall matches both.
     */
    private static final String FALLING = "{\"custom_animations\": [{\"type\": \"falling\", \"animation\": \"fall\"},"
            + " {\"type\": \"falling\", \"animation\": \"critical\", \"min_blocks\": 3}]}";

    @TempDir
    Path dir;

    /**
     * Writes the tuning, prepends the config line, the optional pack and the settle lines, plays
     * them, and keeps the trimmed arm lines (entity_solid with steve.png) in output order.
     */
    private List<String> frames(String tuning, boolean pack, String... lines) throws Throwable {
        Files.writeString(dir.resolve("punchy_tuning.json"), tuning);
        List<String> all = new ArrayList<>(List.of("config " + dir));
        if (pack) {
            all.add("pack examples/pack");
        }
        // The mod's state outlives a scenario: settle it before the scenario's own lines.
        all.addAll(List.of("hold main minecraft:stick", "tick 12"));
        all.addAll(List.of(lines));
        String out = Scenarios.play(all);
        List<String> arms = new ArrayList<>();
        for (String line : out.split("\n")) {
            if (line.contains("entity_solid") && line.contains("steve.png")) {
                arms.add(line.trim());
            }
        }
        // With the raw output at index 0, the first arm line sits at index 1, so f.get(n) is the
        // nth frame's arm when each frame draws one arm line.
        arms.add(0, out);
        return arms;
    }

    @Test
    void attackMovesTheArmWithItsItemAndTheyComeBack() throws Throwable {
        // Frame 1 is at rest, frame 2 is one tick into the attack, and frame 3 comes eleven ticks
        // after it, once the swing is over.
        List<String> f = frames("{}", true, "frame", "attack", "tick", "frame", "tick 10", "frame");
        assertNotEquals(f.get(1), f.get(2));
        assertEquals(f.get(1), f.get(3));
        // The held item's x and z (its height also follows the fall lift earlier runs left easing off).
        List<String> items = new ArrayList<>();
        for (String line : f.get(0).split("\n")) {
            if (line.contains("blocks.png")) {
                // Drops the middle coordinate of each triple, so "(1, 2, 3)" becomes "1 3".
                items.add(line.replaceAll("\\((\\S+), \\S+, (\\S+)\\)", "$1 $2"));
            }
        }
        assertNotEquals(items.get(0), items.get(1), "the item follows the arm");
        assertEquals(items.get(0), items.get(2));
    }

    @Test
    void criticalHitPlaysTheCriticalClip() throws Throwable {
        List<String> plain = frames("{}", true, "attack", "tick 2", "frame");
        List<String> critical = frames("{}", true, "set onGround=false fallDistance=1 vy=-0.3", "attack", "tick 2", "frame");
        assertNotEquals(plain.get(1), critical.get(1));
    }

    @Test
    void fallingPlaysTheEntryForTheFallAndLandingStopsIt() throws Throwable {
        // Frames: 1 grounded, 2 during a 2-block fall, 3 ten ticks after landing, 4 during a
        // 4-block fall.
        List<String> f = frames(FALLING, true, "frame", "set onGround=false fallDistance=2 vy=-0.5", "tick 2", "wait 300", "frame",
                "set onGround=true fallDistance=0 vy=0", "tick 10", "frame", "set onGround=false fallDistance=4 vy=-0.5", "tick 2", "wait 300", "frame");
        assertNotEquals(f.get(1), f.get(2));
        assertEquals(f.get(1), f.get(3));
        assertNotEquals(f.get(2), f.get(4), "a longer fall picks the entry with the larger min_blocks");
        assertNotEquals(f.get(1), f.get(4));
    }

    @Test
    void switchingTheItemPlaysTheEquipClip() throws Throwable {
        List<String> f = frames("{}", true, "frame", "hold main minecraft:apple", "tick 5", "frame", "tick 14", "frame");
        assertNotEquals(f.get(1), f.get(2));
        assertEquals(f.get(1), f.get(3));
    }

    @Test
    void withoutAnimationPackAnAttackWarnsOnce() throws Throwable {
        String out = frames("{}", false, "attack", "tick", "attack", "tick").get(0);
        // With limit -1 trailing pieces are kept, so the piece count minus one is the exact number
        // of warnings, which must be 1 after two attacks.
        assertEquals(1, out.split("no animation pack is loaded", -1).length - 1, out);
    }
}
