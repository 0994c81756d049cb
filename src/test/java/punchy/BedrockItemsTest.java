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

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Bedrock item models of the test pack src/test/resources/bedrock (a stick model for sticks, fishing rods and
 * potions: an upright stick and a lid on top; a diamond with a slime bone), played through the launcher. The idle
 * clip turns the stick; in rain its idle entry holds still.
 */
class BedrockItemsTest {
    private static final Pattern BOUNDS = Pattern.compile("from \\((\\S+), (\\S+), (\\S+)\\) to \\((\\S+), (\\S+), (\\S+)\\)");

    @TempDir
    Path dir;

    private String play(String settings, String... lines) throws Throwable {
        Files.writeString(dir.resolve("punchy.json"), settings);
        List<String> all = new ArrayList<>(List.of("config " + dir, "pack src/test/resources/bedrock"));
        all.addAll(List.of(lines));
        return Scenarios.play(all);
    }

    /** Per frame, the line of the model's base texture (a render type "entity_cutout_no_cull punchy:..."), or "". */
    private static List<String> model(String out) {
        List<String> frames = new ArrayList<>();
        for (String frame : out.split("\nframe ")) {
            if (!frame.startsWith("> ")) {
                Matcher m = Pattern.compile("entity_cutout_no_cull punchy:.*").matcher(frame);
                frames.add(m.find() ? m.group() : "");
            }
        }
        return frames;
    }

    /** The bounds along one axis (0 x, 1 y, 2 z) of a model line. */
    private static String axis(String line, int axis) {
        Matcher m = BOUNDS.matcher(line);
        assertTrue(m.find(), line);
        return m.group(1 + axis) + ".." + m.group(4 + axis);
    }

    private static String box(String line) {
        return line.substring(line.indexOf("from"));
    }

    /** The extent along each axis of a model line. */
    private static float[] size(String line) {
        Matcher m = BOUNDS.matcher(line);
        assertTrue(m.find(), line);
        float[] size = new float[3];
        for (int i = 0; i < 3; i++) {
            size[i] = Float.parseFloat(m.group(4 + i)) - Float.parseFloat(m.group(1 + i));
        }
        return size;
    }

    @Test
    void definitionIsDrawnWithItsGlowAndPlaysIdleAndAttack() throws Throwable {
        String out = play("{}", "hold main minecraft:stick", "tick", "frame", "tick 10", "frame", "attack", "tick 5", "frame");
        List<String> f = model(out);
        assertTrue(f.get(0).startsWith("entity_cutout_no_cull punchy:textures/item/stick.png: 8 quads"), out);
        assertTrue(out.contains("punchy_emissive_overlay punchy:textures/item/stick_glow.png: 8 quads"), out);
        assertFalse(out.contains("item draw minecraft:stick"), out);
        assertNotEquals(axis(f.get(0), 0), axis(f.get(1), 0), "the idle clip turns the stick");
        assertNotEquals(axis(f.get(1), 2), axis(f.get(2), 2), "the attack clip swings it forward");
        assertTrue(out.contains("minecraft:textures/particle/crit.png: 1 quads"), "its particle effect starts at the stick bone");
    }

    @Test
    void introHandsOverToItsKeepLoopingClip() throws Throwable {
        // src/test/resources/bedrock-keep: the book's idle intro (1.5 s), then its keep clip spin, written only for the
        // right arm (spin_right).
        List<String> f = model(play("{}", "pack src/test/resources/bedrock-keep", "hold main minecraft:book", "tick 20", "frame",
                "tick 30", "frame", "tick 10", "frame"));
        assertNotEquals(axis(f.get(0), 0), axis(f.get(1), 0), "the keep clip follows the intro");
        assertEquals(axis(f.get(1), 0), axis(f.get(2), 0), "and holds");
    }

    @Test
    void packAndConfigGivenBeforeTheGameStartsAreReadByItsStartUpLoad() throws Throwable {
        String without = Scenarios.play(List.of("config " + dir, "hold main minecraft:stick", "frame"));
        assertTrue(without.contains("item draw minecraft:stick") && model(without).get(0).isEmpty(), without);
        String with = play("{}", "hold main minecraft:stick", "frame");
        assertTrue(model(with).get(0).startsWith("entity_cutout_no_cull punchy:textures/item/stick.png"), with);
        assertFalse(with.contains("reloadResources"), with);
    }

    @Test
    void useDrawsTheUsingVariantAndPlaysTheStagedUse() throws Throwable {
        // In rain the idle entry holds still, so frames compare whole (then the rain's memo is let run out).
        List<String> f = model(play("{}", "set raining=true", "hold main minecraft:stick", "tick", "frame", "use main", "tick", "frame",
                "tick 10", "frame", "use stop", "tick 10", "frame", "set raining=false", "tick 100"));
        assertTrue(f.get(1).contains("stick_using.png") && f.get(2).contains("stick_using.png"), f.toString());
        assertNotEquals(box(f.get(0)), box(f.get(2)), "the loop clip moves it");
        assertTrue(f.get(3).contains("stick.png"), f.toString());
        assertEquals(box(f.get(0)), box(f.get(3)), "the end clip brings it back");
    }

    @Test
    void fishingCastAndPotionVariants() throws Throwable {
        List<String> f = model(play("{}", "hold main minecraft:fishing_rod", "tick 5", "frame", "set fishing=true", "tick", "frame",
                "set fishing=false", "hold main minecraft:potion potion=minecraft:swiftness", "tick 5", "frame",
                "hold main minecraft:potion potion=minecraft:healing", "tick 5", "frame"));
        assertTrue(f.get(0).contains("/stick.png"), f.toString());
        assertTrue(f.get(1).contains("/rod_cast.png"), f.toString());
        assertTrue(f.get(2).contains("/swiftness.png"), f.toString());
        assertTrue(f.get(3).contains("/stick.png"), f.toString());
    }

    @Test
    void namedDefinitionDrawsOnlyForThatNameAndModelPartsCanBeTurnedOff() throws Throwable {
        String out = play("{}", "pack src/test/resources/bedrock-named", "hold main minecraft:stick name=\"Big Stick\"", "tick 5",
                "frame", "hold main minecraft:stick", "tick 5", "frame");
        List<String> f = model(out);
        assertTrue(f.get(0).contains("big_stick.png"), out);
        assertEquals("", f.get(1), out);
        assertTrue(out.contains("item draw minecraft:stick"), out);

        String off = play("{\"disableResourcePackModelParts\": true}", "hold main minecraft:stick", "tick", "frame");
        assertEquals(List.of(""), model(off));
        assertTrue(off.contains("item draw minecraft:stick thirdperson_righthand"), off);
    }

    @Test
    void lidOpensWhileFallingAndClosesOnLanding() throws Throwable {
        // The definition's {"lid": {"fall": spec}}, then the tuning's lid as a spec object, as a mode name (no sound) and
        // with unreadable slime and sound fields (read as none, so silent).
        for (String bones : List.of("{}", "{\"lid\": {\"type\": \"hinge\", \"rotation\": -90, \"fall_sound\": \"minecraft:block.chest.open\","
                + " \"land_sound\": \"minecraft:block.chest.close\"}}", "{\"lid\": \"lid\"}", "{\"lid\": {\"slime\": {}, \"fall\":"
                + " {\"type\": \"hinge\", \"fall_sound\": {}, \"land_sound\": 5, \"sound_volume\": \"loud\"}}}")) {
            Files.writeString(dir.resolve("punchy_tuning.json"),
                    "{\"bone_physics\": [{\"items\": [\"minecraft:stick\"], \"bones\": " + bones + "}]}");
            String out = play("{}", "hold main minecraft:stick", "tick 5", "frame", "set onGround=false fallDistance=3 vy=-0.5",
                    "frame", "wait 100", "frame", "wait 100", "frame", "set onGround=true fallDistance=0 vy=0", "frame",
                    "wait 100", "frame", "wait 100", "frame", "wait 100", "frame");
            List<String> f = model(out);
            assertNotEquals(axis(f.get(1), 2), axis(f.get(3), 2), "open while falling: " + bones);
            assertEquals(axis(f.get(0), 2), axis(f.get(7), 2), "shut after landing: " + bones);
            if (bones.contains("\"lid\": \"lid\"") || bones.contains("slime")) {
                assertFalse(out.contains("sound "), out);
            } else {
                assertTrue(out.indexOf("sound minecraft:block.chest.open") < out.indexOf("sound minecraft:block.chest.close"), out);
                assertTrue(out.indexOf("sound minecraft:block.chest.open") > 0, out);
            }
        }
    }

    @Test
    void slimeBoneStretchesInAFallAndSquashesOnLanding() throws Throwable {
        // The test pack's diamond: a base, and a gem bone with {"slime": true}; held in the off hand, as other
        // tests leave that hand's spring alone.
        List<String> f = model(play("{}", "hold off minecraft:diamond", "tick 5", "frame 1", "frame 1", "set onGround=false vy=-0.6",
                "frame 1", "set onGround=true vy=0", "frame 1"));
        float[] rest = size(f.get(1));
        float[] fall = size(f.get(2));
        float[] land = size(f.get(3));
        boolean stretchedThenSquashed = false;
        for (int i = 0; i < 3; i++) {
            stretchedThenSquashed |= fall[i] > rest[i] && land[i] < rest[i];
        }
        assertTrue(stretchedThenSquashed, f.toString());
    }

    @Test
    void rules() throws Throwable {
        for (String rule : List.of("itemListsAndTags", "entryChoiceWithWorldTriggers", "fallSpecParsing", "fallSpring")) {
            Scenarios.probe("punchy.client.bedrockitems.BedrockItemsProbe", rule);
        }
    }
}
