/*
 * Checks that custom animation entries from a tuning file drive arm, item-model and Bedrock rod
 * animations in rendered frames. Each test calls run, which writes a small pack and a tuning file
 * into a temporary folder and plays the scenario after a fixed setup. run then splits the output
 * into one string per frame, keeping only the lines that contain a chosen render-type text, and
 * the tests assert that frames are equal or differ. The mod's state outlives each scenario in the
 * same JVM, so the one-time warm-up and the setup's 70 ticks keep earlier tests from changing
 * these comparisons.
 */
package punchy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Use, attack, equip, mining and fishing-rod animations, played through the launcher with the example pack, a
 * pack of the test's own (arms' clips, a bow model, a named Bedrock rod) and a tuning; frames compared by lines.
 */
class ItemActionsTest {
    /**
     * Frames filtered by the wide player skin's line change only when the arm's drawn pose
     * changes.
     */
    private static final String ARM = "entity_solid minecraft:textures/entity/player/wide/steve.png";
    /**
     * Filters for item models drawn from the blocks atlas, such as the torch and the custom bow.
     */
    private static final String MODEL = "entity_cutout_no_cull minecraft:textures/atlas/blocks.png";
    /**
     * Each clip moves one bone: rightArm, leftArm or the model bone stick. Tuning entries name
     * these clips without the "a." prefix, for example "draw". The same text is also written as
     * the rod's Bedrock animation file.
     */
    private static final String CLIPS = "{\"animations\": {"
            + "\"a.use_eat\": {\"loop\": true, \"animation_length\": 1, \"bones\": {\"rightArm\": {\"rotation\": [-40, 0, 0]}}},"
            + "\"a.draw\": {\"loop\": true, \"animation_length\": 1, \"bones\": {\"rightArm\": {\"rotation\": [0, 40, 0]}}},"
            + "\"a.bend\": {\"loop\": true, \"animation_length\": 1, \"bones\": {\"stick\": {\"rotation\": [-50, 0, 0]}}},"
            + "\"a.slash\": {\"animation_length\": 0.5, \"bones\": {\"rightArm\": {\"rotation\": {\"0.0\": [0, 0, 0], \"0.5\": [0, 0, 90]}}}},"
            + "\"a.attack_left\": {\"animation_length\": 0.5, \"bones\": {\"leftArm\": {\"position\": {\"0.0\": [0, 0, 0], \"0.5\": [0, 9, 0]}}}},"
            + "\"a.hand_out\": {\"animation_length\": 0.2, \"bones\": {\"rightArm\": {\"position\": {\"0.0\": [0, 0, 0], \"0.2\": [0, -8, 0]}}}},"
            + "\"a.mine\": {\"loop\": true, \"animation_length\": 0.5, \"bones\": {\"stick\": {\"rotation\": {\"0.0\": [0, 0, 0], \"0.5\": [0, 0, 90]}}}},"
            + "\"a.throw\": {\"animation_length\": 1, \"bones\": {\"stick\": {\"rotation\": [-70, 0, 0]}}},"
            + "\"a.pull\": {\"animation_length\": 1, \"bones\": {\"stick\": {\"rotation\": [70, 0, 0]}}}}}";
    /**
     * A single-cube model whose bone is named stick, so the stick clips (bend, mine, throw, pull)
     * can rotate it; only its north face has a texture.
     */
    private static final String BOW = "{\"textures\": {\"wood\": \"punchy:item/torch_model\"}, \"elements\": [{\"bone\": \"stick\","
            + " \"pivot\": [8, 0, 8], \"from\": [7, 0, 7], \"to\": [9, 10, 9], \"faces\": {\"north\": {\"texture\": \"#wood\"}}}]}";
    /**
     * A Bedrock item for the fishing rod, whose throw and pull clips are named here; the rod test
     * selects it by naming the held stack Rod.
     */
    private static final String ROD = "{\"name\": \"Rod\", \"items\": [\"minecraft:fishing_rod\"], \"geometry\": \"punchy:geo/stick.geo.json\","
            + " \"texture\": \"punchy:textures/item/stick.png\", \"animations\": \"punchy:animations/rod.json\", \"model_parts_animation\":"
            + " [{\"type\": \"fishingRod\", \"throw_animation\": \"throw\", \"pull_animation\": \"pull\"}]}";

    @TempDir
    Path dir;

    /** Frames ease off what earlier tests left per hand (a fall's lift of the held item). */
    @BeforeAll
    static void settleHands() throws Throwable {
        // Holds torches in both hands for 70 frames once before all tests, so lifts left by
        // earlier test classes have eased away.
        List<String> lines = new ArrayList<>(List.of("hold main minecraft:torch", "hold off minecraft:torch"));
        lines.addAll(Collections.nCopies(70, "frame"));
        Scenarios.play(lines);
    }

    /** The printed output, then per frame its lines (trace lines included) that contain the given text. */
    private List<String> run(String entries, String drawn, String... lines) throws Throwable {
        // Paths are relative to acts/assets; the tuning's "../../punchy_tuning.json" resolves to
        // dir itself, which is the folder passed with "config".
        Path pack = dir.resolve("acts/assets");
        // entries is spliced into the custom_animations array as written, so an empty string gives
        // an empty array and several entries must be comma-separated.
        for (String[] file : new String[][] {{"punchy/punchy/animations/acts.json", CLIPS},
                {"minecraft/punchy/item_models/bow.json", BOW}, {"punchy/punchy/bedrock_items/rod.json", ROD},
                {"punchy/animations/rod.json", CLIPS}, {"../../punchy_tuning.json", "{\"custom_animations\": [" + entries + "]}"}}) {
            Files.createDirectories(pack.resolve(file[0]).getParent());
            Files.writeString(pack.resolve(file[0]), file[1]);
        }
        // The mod's state lives on from earlier runs in this JVM: 70 ticks let earlier equips and blends end.
        List<String> all = new ArrayList<>(List.of("config " + dir, "pack examples/pack", "pack src/test/resources/bedrock",
                "pack " + dir.resolve("acts"), "hold main minecraft:torch", "hold off minecraft:air", "tick 70"));
        // The setup loads the example pack, then the Bedrock test pack, then this test's pack,
        // holds a torch in the main hand and nothing in the off hand, then the test's own lines
        // follow.
        all.addAll(List.of(lines));
        String out = Scenarios.play(all);
        // Index 0 holds the whole output, used as an assertion message; frame k of the scenario is
        // at index k.
        List<String> found = new ArrayList<>(List.of(out));
        // Splitting on the echoed "> frame" command drops everything before the first frame; each
        // chunk starts with the rest of that command's line, which is skipped just below.
        for (String chunk : out.substring(out.indexOf("\n> frame") + 1).split("\n> frame")) {
            StringBuilder kept = new StringBuilder();
            for (String line : chunk.substring(chunk.indexOf('\n') + 1).split("\n")) {
                // The next echoed command ends the frame, so lines printed by later commands are
                // not counted in it.
                if (line.startsWith("> ")) {
                    break;
                }
                // Lines are trimmed before they are kept; a frame with no matching line yields an
                // empty string.
                if (line.contains(drawn)) {
                    kept.append(line.trim()).append('\n');
                }
            }
            found.add(kept.toString());
        }
        return found;
    }

    @Test
    void armsPlayTheUseClipWhileAnItemIsUsed() throws Throwable {
        String bow = "{\"type\": \"useItem\", \"items\": [\"minecraft:bow\"], \"animation\": \"draw\"}";
        // Frame 1 rests with bread, frame 2 is while eating, frame 3 is 10 ticks after the use
        // stops and frame 4 is while drawing the bow.
        List<String> f = run(bow, ARM, "hold main minecraft:bread", "tick 20", "frame", "use main", "tick 3", "frame",
                "use stop", "tick 10", "frame", "hold main minecraft:bow", "tick 20", "use main", "tick 3", "frame");
        assertNotEquals(f.get(1), f.get(2), "use_eat while eating");
        // Ten ticks after the use ends, the arm must be back at its resting pose.
        assertEquals(f.get(1), f.get(3), "at rest after the use");
        assertNotEquals(f.get(1), f.get(4), "the bow's useItem entry");
        // Eating and drawing the bow give different poses, so the bow's own entry takes the place
        // of the eating clip.
        assertNotEquals(f.get(2), f.get(4));
    }

    @Test
    void customItemModelPlaysItsUseItemEntryWhileInUse() throws Throwable {
        String bend = "{\"type\": \"useItem\", \"items\": [\"minecraft:bow\"], \"animation\": \"bend\"}";
        List<String> f = run(bend, MODEL, "hold main minecraft:bow", "tick 20", "frame", "use main", "tick 3", "frame");
        // The custom bow model draws one quad, because only its north face has a texture.
        assertTrue(f.get(1).contains("1 quads"), f.get(0));
        assertNotEquals(f.get(1), f.get(2));
    }

    @Test
    void attackPlaysTheHeldStacksAttackEntryAndAnEmptyItemListMatchesAll() throws Throwable {
        String sword = "{\"type\": \"attack\", \"items\": [\"minecraft:diamond_sword\"], \"animation\": \"slash\"}";
        // The first attack uses the torch, which the entry does not list; the second uses the
        // sword, which it does.
        List<String> f = run(sword, ARM, "attack", "tick 3", "frame", "tick 20", "hold main minecraft:diamond_sword", "tick 20",
                "attack", "tick 3", "frame");
        assertNotEquals(f.get(1), f.get(2), "the sword's own clip, not attack");
        // Removing the sword leaves an empty item list, and a torch attack must then draw the same
        // frame as the sword's slash.
        assertEquals(f.get(2), run(sword.replace("\"minecraft:diamond_sword\"", ""), ARM, "attack", "tick 3", "frame").get(1));
        List<String> ghost = run(sword.replace("slash", "ghost_swing"), ARM, "hold main minecraft:diamond_sword", "tick 20", "frame",
                "attack", "tick 3", "frame");
        // An entry naming a clip absent from the file must leave the frame as it was before the
        // attack.
        assertEquals(ghost.get(1), ghost.get(2), "a missing named clip plays nothing");
    }

    @Test
    void leftClipMovesTheLeftArm() throws Throwable {
        // With no entries and "arm left", an attack must still change the arm's drawn line.
        List<String> f = run("", ARM, "arm left", "tick 20", "frame", "attack", "tick 3", "frame");
        assertNotEquals(f.get(1), f.get(2));
    }

    @Test
    void switchingItemsHandsOutTheOldStacksThenInTheNew() throws Throwable {
        // Kept lines are the printed "item draw" traces; frame 1 has bread settled, and frames 2,
        // 3 and 4 come 1, 4 and 5 ticks after the switch.
        List<String> f = run("", "item draw", "hold main minecraft:bread", "hold off minecraft:bread", "tick 20", "frame",
                "hold main minecraft:apple", "hold off minecraft:apple", "tick", "frame", "tick 3", "frame", "tick", "frame");
        // The arm frame one tick after the switch must differ from before, from the hand_out clip.
        List<String> arm = run("", ARM, "frame", "hold main minecraft:apple", "tick", "frame");
        assertNotEquals(arm.get(1), arm.get(2), "hand_out");
        // One tick and then four ticks after the switch, the old bread stacks are still drawn.
        assertEquals(f.get(1), f.get(2), f.get(0));
        assertEquals(f.get(1), f.get(3));
        // Five ticks after the switch the apples are drawn, one line per hand.
        assertEquals(f.get(1).replace("bread", "apple"), f.get(4));
        assertEquals(2, f.get(4).split("\n").length, f.get(4));
    }

    /** The torch of the example pack mined with the given stack change after six ticks; its model's line. */
    private String minedThenChanged(String change) throws Throwable {
        // An empty item list matches the torch; the change is applied six ticks into mining and
        // the frame is taken three ticks later, so a restart shows the looping clip at a different
        // point than one that kept running.
        return run("{\"type\": \"mining\", \"items\": [], \"animation\": \"mine\"}", MODEL, "attack hold", "tick 6", change, "tick 3",
                "frame").get(1);
    }

    @Test
    void holdingAttackOnABlockPlaysTheMiningEntryUntilReleased() throws Throwable {
        // Frames: before mining, 3 ticks in, 2 ticks later, and 70 ticks after release.
        List<String> f = run("{\"type\": \"mining\", \"animation\": \"mine\"}", MODEL, "frame", "attack hold", "tick 3", "frame",
                "tick 2", "frame", "attack release", "tick 70", "frame");
        assertNotEquals(f.get(1), f.get(2));
        assertNotEquals(f.get(2), f.get(3), "it goes on");
        // Seventy ticks after release the model is back at its resting pose.
        assertEquals(f.get(1), f.get(4));
    }

    @Test
    void miningStartsAgainWhenTheStackChangesButNotForItsDamage() throws Throwable {
        String kept = minedThenChanged("hold main minecraft:torch");
        // A damage change keeps the clip running, as no change does; a rename counts as a new
        // stack and restarts it.
        assertEquals(kept, minedThenChanged("hold main minecraft:torch damage=3"));
        assertNotEquals(kept, minedThenChanged("hold main minecraft:torch name=Lit"));
    }

    @Test
    void fishingRodThrowsAndPullsWithItsEntries() throws Throwable {
        // The filter keeps only lines from punchy's own textures, so the Bedrock rod's line; frame
        // 1 is at rest, frame 2 after the first use (throw) and frame 3 after the second use
        // (pull).
        List<String> f = run("", "entity_cutout_no_cull punchy:", "hold main minecraft:fishing_rod name=Rod", "tick 20", "frame",
                "use main", "tick", "wait 200", "tick 3", "frame", "tick 30", "use main", "tick", "wait 200", "tick 3", "frame");
        // The rod's geometry draws 8 quads.
        assertTrue(f.get(1).contains("8 quads"), f.get(0));
        assertNotEquals(f.get(1), f.get(2), "throw");
        assertNotEquals(f.get(1), f.get(3), "pull");
        assertNotEquals(f.get(2), f.get(3));
    }
}
