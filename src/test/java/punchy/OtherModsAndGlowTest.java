/*
 * Checks how the hand is drawn next to other mods and how armour sleeves and glowing parts render.
 * Most tests start a separate java process with this test's class path, run standin.Launcher on a
 * scenario file written into a temporary folder, and search its merged output for printed
 * render-type lines. The sleeve test plays in this JVM through Scenarios.play, and three tests run
 * named methods of OtherModsProbe through the launcher.
 */
package punchy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Launcher;

/**
 * Other mods and glow. Which other mods are present is fixed for a game's run (the mod looks them up once), so each
 * scenario plays in a new JVM through the launcher, as the README's start does; the rules run in probes.
 */
class OtherModsAndGlowTest {
    @TempDir
    Path dir;

    /** Plays the lines with a config folder whose iris.properties selects a shader pack; returns what was printed. */
    private String launch(String... lines) throws Exception {
        // The properties file and the scenario are rewritten on every launch, into the folder that
        // the scenario's first line passes as the config folder.
        Files.writeString(dir.resolve("iris.properties"), "shaderPack=Example.zip\n");
        List<String> all = new ArrayList<>(List.of("config " + dir));
        all.addAll(List.of(lines));
        Path scenario = Files.write(dir.resolve("test.scenario"), all);
        // The child uses the same java binary and class path, so it finds the launcher and test
        // resources; stderr is merged so that a failure message shows all output.
        Process run = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
                System.getProperty("java.class.path"), "standin.Launcher", scenario.toString()).redirectErrorStream(true).start();
        String out = new String(run.getInputStream().readAllBytes());
        // A non-zero exit fails the test, with the child's full output as the message.
        assertEquals(0, run.waitFor(), out);
        return out;
    }

    /** The number of hand passes in each printed frame. */
    private static List<Integer> handPasses(String out) {
        List<Integer> counts = new ArrayList<>();
        int passes = 0;
        for (String line : out.split("\n")) {
            // Passes accumulate until a line starting with "frame " closes the count, so passes
            // printed after the last frame line are dropped; for example pass, frame, pass, pass,
            // frame gives [1, 2].
            if (line.contains("hand pass:")) passes++;
            if (line.startsWith("frame ")) {
                counts.add(passes);
                passes = 0;
            }
        }
        return counts;
    }

    private static void probe(String name) throws Throwable {
        Scenarios.probe("punchy.client.render.OtherModsProbe", name);
    }

    @Test
    void shaderPackHandIsDrawnAgainOverASpatialGuiScreen() throws Exception {
        // Only with both mods loaded and a screen open is the hand drawn twice; either mod alone
        // gives one pass.
        assertEquals(List.of(1, 2), handPasses(launch("mod iris", "mod spatialgui", "frame", "screen inventory", "frame")));
        assertEquals(List.of(1), handPasses(launch("mod iris", "screen inventory", "frame")));
        assertEquals(List.of(1), handPasses(launch("mod spatialgui", "screen inventory", "frame")));
    }

    @Test
    void swordBlockingMechanicsHandlerIsReachedByAFrameAndPasses() throws Exception {
        // The config lists the main hand in handBlacklist; the other mod's handler must answer
        // PASS and the vanilla hand must still draw the sword, and nothing may be drawn blocking.
        Files.writeString(dir.resolve("punchy.json"), "{\"handBlacklist\": [\"main_hand\"]}");
        String out = launch("mod swordblockingmechanics", "hold main minecraft:diamond_sword", "frame");
        assertTrue(out.contains("sword blocking mechanics hand event: PASS")
                && out.contains("vanilla hand main_hand: item minecraft:diamond_sword"), out);
        assertFalse(out.contains("hand drawn blocking"), out);
    }

    @Test
    void wornChestArmourIsDrawnOnTheArm() throws Exception {
        String vanilla = launch("hold main minecraft:stick", "wear chest minecraft:iron_chestplate", "frame");
        // The chestplate's sleeve is drawn on the arm as 6 quads.
        assertTrue(vanilla.contains("armor_cutout_no_cull minecraft:textures/models/armor/iron_layer_1.png: 6 quads"), vanilla);

        String gecko = launch("mod geckolib", "arm left", "wear chest geckolib:gecko_armor_chestplate", "frame");
        // With the left arm chosen, only the left-arm bones are drawn, and the glowmask uses the
        // eyes render type.
        assertTrue(gecko.contains("geckolib armour: bones drawn [bipedLeftArm, armorLeftArm]"), gecko);
        assertTrue(gecko.contains("entity_cutout_no_cull geckolib:textures/armor/gecko_armor.png: 6 quads"), gecko);
        assertTrue(gecko.contains("eyes geckolib:textures/armor/gecko_armor_glowmask.png: 6 quads"), gecko);
    }

    /** The line of the frame's render type whose name contains the text. */
    private static String drawn(String frame, String type) {
        // A missing type returns a placeholder naming the type and the frame rather than null, so
        // the failed assertion shows what was searched.
        return frame.lines().filter(line -> line.contains(type)).findFirst().orElse("none: " + type + " in " + frame);
    }

    @Test
    void armourSleeveIsDrawnDyedTrimmedAndEnchanted() throws Throwable {
        // Index 0 is the text before the first frame line; indexes 1 and 2 hold the dyed leather
        // frame and the trimmed, enchanted iron frame.
        String[] frames = Scenarios.play(List.of("hold main minecraft:stick", "wear chest minecraft:leather_chestplate dyed=ff0000",
                "frame", "wear chest minecraft:iron_chestplate trim=coast,gold enchantments=minecraft:protection", "frame"))
                .split("\nframe ");
        // Only the leather base layer carries the dye; its overlay is drawn untinted.
        assertTrue(drawn(frames[1], "leather_layer_1.png:").endsWith("tinted #ff0000"), frames[1]);
        assertFalse(drawn(frames[1], "leather_layer_1_overlay.png:").contains("tinted"), frames[1]);
        String iron = drawn(frames[2], "iron_layer_1.png: 6 quads");
        assertFalse(iron.contains("tinted"), frames[2]);
        // The tail from "quads" on holds the sleeve's extents, so the trim and the glint must be
        // drawn with exactly the iron sleeve's geometry.
        String sleeve = iron.substring(iron.indexOf("quads"));
        assertEquals("armor_cutout_no_cull minecraft:textures/atlas/armor_trims.png: 6 " + sleeve, drawn(frames[2], "armor_trims").strip());
        assertEquals("armor_entity_glint minecraft:textures/misc/enchanted_glint_entity.png: 6 " + sleeve,
                drawn(frames[2], "glint").strip());
    }

    @Test
    void underAShaderPackGlowingPartsDrawFullBright() throws Exception {
        String out = launch("mod geckolib", "mod iris", "wear chest geckolib:gecko_armor_chestplate", "frame");
        // With the shader-pack mod present, the glowmask switches to entity_translucent and no
        // eyes type is drawn.
        assertTrue(out.contains("entity_translucent geckolib:textures/armor/gecko_armor_glowmask.png: 6 quads"), out);
        assertFalse(out.contains("eyes "), out);
    }

    @Test
    void geckoLibArmourShowsOnlyTheArmsBonesThenRestoresThem() throws Throwable {
        probe("geoArmorBonesHideAndRestore");
    }

    @Test
    void shaderEyesSwapsOnlyEyesTypesForTheirTexture() throws Throwable {
        probe("shaderEyesPicksTexture");
    }

    @Test
    void fullLightVerticesScaleAndLight() throws Throwable {
        probe("fullLightVertices");
    }
}
