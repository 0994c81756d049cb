/*
 * Writes custom_animations entries into a tuning file, plays scenarios with the example pack and a
 * held torch, and compares the torch model's or the particles' draw lines frame by frame. run does
 * the shared work: it adds a prelude that lets earlier clips blend out and hands the torch in,
 * then keeps the matching lines of each frame. assertPlays uses run twice and decides which entry
 * played by comparing against a run where only the expected entry is given. settleHands runs once
 * first, so a fall lift left by other test classes has eased off.
 */
package punchy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The example pack's torch model and its clips, played through the launcher with a tuning of the
 * test's own; frames are compared by the model's (or the particles') lines.
 */
class CustomItemModelTest {
    /**
     * This idle entry is limited to torches, while the attack entry names no items.
     */
    private static final String IDLE = "{\"type\": \"idle\", \"items\": [\"minecraft:torch\"], \"animation\": \"torch_idle\"}";
    private static final String ATTACK = "{\"type\": \"attack\", \"animation\": \"torch_attack\"}";
    /**
     * Text found in each draw line of the torch model.
     */
    private static final String MODEL = "entity_cutout_no_cull minecraft:textures/atlas/blocks.png";

    @TempDir
    Path dir;

    /** Frames ease off what earlier tests left per hand (a fall's lift of the held item). */
    @BeforeAll
    static void settleHands() throws Throwable {
        // Seventy frames with torches in both hands let leftover per-hand lift decay before any
        // bounds are read here.
        List<String> lines = new ArrayList<>(List.of("hold main minecraft:torch", "hold off minecraft:torch"));
        lines.addAll(java.util.Collections.nCopies(70, "frame"));
        Scenarios.play(lines);
    }

    /** The printed output, then the lines of each frame drawn with the given text. */
    private List<String> run(String entries, String drawn, String... lines) throws Throwable {
        // Entries are spliced raw into the array, so callers can pass several comma-joined
        // entries, an empty string for none, or text that closes the array and adds another key.
        Files.writeString(dir.resolve("punchy_tuning.json"), "{\"custom_animations\": [" + entries + "]}");
        // The mod's state lives on from earlier runs in this JVM (as in one game session): 65 ticks with
        // empty hands let the clips of earlier runs blend out; in 5 ticks the torch is handed in.
        List<String> all = new ArrayList<>(List.of("config " + dir, "pack examples/pack", "tick 65", "hold main minecraft:torch",
                "tick 5"));
        all.addAll(List.of(lines));
        String out = Scenarios.play(all);
        List<String> found = new ArrayList<>(List.of(out));
        // Splitting on "\nframe " gives the leading output and then one piece per frame. Pieces
        // starting with "> " are skipped, which leaves found.get(1) as the first frame.
        for (String frame : out.split("\nframe ")) {
            if (frame.startsWith("> ")) {
                continue;
            }
            StringBuilder kept = new StringBuilder();
            for (String line : frame.split("\n")) {
                if (line.contains(drawn)) {
                    kept.append(line.trim()).append('\n');
                }
            }
            // A frame with no matching line still adds "", which keeps indices aligned with
            // frames.
            found.add(kept.toString());
        }
        return found;
    }

    @Test
    void heldModelIsDrawnAnimatedAndPlaysItsAttack() throws Throwable {
        List<String> f = run(IDLE + ", " + ATTACK, MODEL, "tick", "frame", "tick 8", "frame", "attack", "tick", "wait 200", "tick 4", "frame");
        assertTrue(f.get(1).contains("6 quads"), f.get(0));
        assertNotEquals(f.get(1), f.get(2), "the idle clip moves the flame bone");
        List<String> idleOnly = run(IDLE, MODEL, "tick", "frame", "tick 8", "frame", "attack", "tick", "wait 200", "tick 4", "frame");
        // With only the idle entry, frame 2 matches, so the attack entry does not change idle.
        // Only the frame after the attack must differ.
        assertEquals(f.get(2), idleOnly.get(2));
        assertNotEquals(idleOnly.get(3), f.get(3), "the attack clip swings the stick");
        // Overrides the torch model with one whose single face uses a punchy texture. Its draw
        // line then no longer contains MODEL, and the kept frame is empty.
        Path model = dir.resolve("pack/assets/minecraft/punchy/item_models/torch.json");
        Files.createDirectories(model.getParent());
        Files.writeString(model, "{\"textures\": {\"wood\": \"punchy:item/none\"}, \"elements\": [{\"from\": [7, 0, 7], \"to\": [9, 10, 9],"
                + " \"faces\": {\"up\": {\"texture\": \"#wood\"}}}]}");
        assertEquals("", run("", MODEL, "pack " + dir.resolve("pack"), "frame").get(1), "the sprite is the pack's texture");
    }

    @Test
    void offHandModelIsTheMirrorImage() throws Throwable {
        // Both once their hand-in is over.
        String right = run("", MODEL, "tick 11", "frame").get(1);
        String left = run("", MODEL, "hold main minecraft:air", "hold off minecraft:torch", "tick 16", "frame").get(1);
        Matcher r = bounds(right);
        Matcher l = bounds(left);
        // Mirroring across x swaps and negates the x bounds, within 0.002 for printed rounding.
        // For example, right 0.1..0.3 pairs with left -0.3..-0.1.
        assertEquals(Float.parseFloat(r.group(1)), -Float.parseFloat(l.group(4)), 0.002F, right + left);
        assertEquals(Float.parseFloat(r.group(4)), -Float.parseFloat(l.group(1)), 0.002F);
        // The y and z bounds must match exactly as text.
        assertEquals(r.group(2) + r.group(3) + r.group(5) + r.group(6), l.group(2) + l.group(3) + l.group(5) + l.group(6));
    }

    private static Matcher bounds(String line) {
        String n = "(-?[0-9.]+)";
        // Groups 1 to 3 are the from corner and groups 4 to 6 the to corner.
        Matcher m = Pattern.compile("from \\(" + n + ", " + n + ", " + n + "\\) to \\(" + n + ", " + n + ", " + n + "\\)").matcher(line);
        assertTrue(m.find(), line);
        return m;
    }

    @Test
    void rainEntryPlaysOnlyInRain() throws Throwable {
        String rain = "{\"type\": \"idle\", \"animation\": \"torch_rain\", \"weather_detection\": {\"raining\": true}}";
        // Frames 1 and 2 are eight ticks apart while dry and must match, because the one entry
        // needs rain. Frames 3 and 4, taken in rain, must differ.
        List<String> f = run(rain, MODEL, "tick 10", "frame", "tick 8", "frame", "set raining=true", "tick", "frame", "tick 8", "frame");
        assertEquals(f.get(1), f.get(2));
        assertNotEquals(f.get(3), f.get(4));
    }

    @Test
    void timelineAndDefinedParticlesComeFromTheBones() throws Throwable {
        // The leading ] closes the custom_animations array that run opens, so the tuning gains a
        // particle_emitters list that emits smoke from the flame bone every 5 ticks.
        String emitter = "], \"particle_emitters\": [{\"items\": [\"minecraft:torch\"], \"bone\": \"flame\", \"particle\": \"minecraft:smoke\", \"interval\": 5}";
        List<String> f = run(ATTACK + emitter, "particle/", "tick", "frame", "attack", "tick 5", "frame", "tick 20", "frame");
        // Before the attack, the emitter's smoke is the single particle line.
        assertEquals(1, f.get(1).split("\n").length, f.get(0));
        assertTrue(f.get(1).contains("smoke.png: 1 quads"), f.get(1));
        assertTrue(f.get(2).contains("flame.png: 1 quads"), f.get(2));
        assertFalse(f.get(3).contains("flame"), "a particle lives ten ticks");
    }

    /** Which entry plays is seen by comparing with a run where only that entry is given. */
    private void assertPlays(String expected, String entries, String... lines) throws Throwable {
        List<String> all = new ArrayList<>(List.of(lines));
        all.addAll(List.of("tick 7", "frame"));
        // Both runs get the same lines plus seven ticks and a frame. Everything after the raw
        // output must match.
        List<String> want = run(expected, MODEL, all.toArray(new String[0]));
        List<String> got = run(entries, MODEL, all.toArray(new String[0]));
        assertEquals(want.subList(1, want.size()), got.subList(1, got.size()), entries);
    }

    private static String idle(String clip, String triggers) {
        return "{\"type\": \"idle\", \"animation\": \"" + clip + "\"" + triggers + "}";
    }

    @Test
    void theEntryWithMostTriggersWinsAndTiesKeepTheFirst() throws Throwable {
        String rain = ", \"weather_detection\": {\"raining\": true}";
        String water = ", \"in_water\": false";
        // Case 1: the rain entry's trigger beats the triggerless one listed first. Case 2: two
        // triggers beat one. Case 3: both entries have one matching trigger, so the first listed
        // wins. Case 4: it is dry, the rain entry fails, and the plain one plays.
        assertPlays(idle("torch_idle", rain), idle("torch_rain", "") + ", " + idle("torch_idle", rain), "set raining=true");
        assertPlays(idle("torch_rain", rain + water), idle("torch_idle", rain) + ", " + idle("torch_rain", rain + water), "set raining=true");
        assertPlays(idle("torch_idle", rain), idle("torch_idle", rain) + ", " + idle("torch_rain", water), "set raining=true");
        assertPlays(idle("torch_rain", ""), idle("torch_rain", "") + ", " + idle("torch_idle", rain));
    }

    @Test
    void timeRangesWrapPastMidnight() throws Throwable {
        // min 22000 above max 2000 makes the range wrap. 23000 is inside it, 25000 lands at 1000
        // within the day and is inside, and 12000 is outside, so nothing plays, the same as with
        // no entries.
        String night = idle("torch_idle", ", \"time_detection\": {\"min\": 22000, \"max\": 2000}");
        assertPlays(idle("torch_idle", ""), night, "set time=23000");
        assertPlays(idle("torch_idle", ""), night, "set time=25000");
        assertPlays("", night, "set time=12000");
    }

    @Test
    void typeNamesAreComparedWithoutCaseSpacesOrSeparators() throws Throwable {
        // The type " At_ta-ck ", with spaces, mixed case and separators, must act as "attack".
        assertPlays(ATTACK, ATTACK.replace("\"attack\"", "\" At_ta-ck \""), "attack", "tick", "wait 200");
        assertPlays(idle("torch_idle", ""), idle("torch_idle", "").replace("\"idle\"", "\"I D_L-E\""));
    }
}
