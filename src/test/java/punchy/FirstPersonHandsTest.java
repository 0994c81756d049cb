/*
 * Plays launcher scenarios with a punchy.json settings file written into a temp dir, then reads
 * the printed draw lines to see which hands the mod draws in place of vanilla. The settings
 * covered are modEnabled, emptyHandVanilla, showEmptyOffhand, the item and hand blacklists, and
 * custom walk. Pack models are also checked for how they steer the held item's display context.
 * bounds and across pull one draw line, and its x and z bounds, out of a frame for comparison.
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

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Plays scenarios in the stand-in game with the mod's mixins applied, and reads what each frame drew.
 * "vanilla hand <hand>" lines come from vanilla's per-hand draw, which the mod cancels for the hands it owns;
 * "player renderer" lines are arms drawn, "item draw" lines held items drawn.
 */
class FirstPersonHandsTest {
    @TempDir
    Path dir;

    /**
     * The settings file is rewritten before each run, so one test can call play several times with
     * different settings.
     */
    private String play(String settings, String... lines) throws Throwable {
        Files.writeString(dir.resolve("punchy.json"), settings);
        List<String> all = new ArrayList<>(List.of("config " + dir));
        all.addAll(List.of(lines));
        return Scenarios.play(all);
    }

    @Test
    void modDrawsEachHandsArmAndItemInPlaceOfVanilla() throws Throwable {
        String frame = play("{}", "hold main minecraft:stick", "hold off minecraft:bow", "tick 5", "frame");
        assertTrue(frame.contains("player renderer: right arm") && frame.contains("player renderer: left arm"), frame);
        assertTrue(frame.contains("item draw minecraft:stick thirdperson_righthand"), frame);
        assertTrue(frame.contains("item draw minecraft:bow thirdperson_lefthand"), frame);
        // When both hands hold items, no vanilla hand line may appear at all.
        assertFalse(frame.contains("vanilla hand"), frame);
        assertTrue(frame.contains("entity_solid minecraft:textures/entity/player/wide/steve.png: 12 quads"), frame);
    }

    @Test
    void disabledModLeavesBothHandsToVanilla() throws Throwable {
        String frame = play("{\"modEnabled\": false}", "hold main minecraft:stick", "hold off minecraft:bow", "frame");
        assertTrue(frame.contains("vanilla hand main_hand: item minecraft:stick"), frame);
        assertTrue(frame.contains("vanilla hand off_hand: item minecraft:bow"), frame);
        assertFalse(frame.contains("player renderer"), frame);
    }

    @Test
    void emptyHands() throws Throwable {
        // emptyHandVanilla alone gives the empty main hand to vanilla, and the mod draws no empty
        // left arm.
        String kept = play("{\"emptyHandVanilla\": true}", "frame");
        assertTrue(kept.contains("vanilla hand main_hand: arm") && kept.contains("vanilla arm right"), kept);
        assertFalse(kept.contains("player renderer: left arm"), kept);

        // With default settings the mod draws the empty right arm but not the empty left arm.
        String owned = play("{}", "frame");
        assertFalse(owned.contains("vanilla hand"), owned);
        assertTrue(owned.contains("player renderer: right arm") && !owned.contains("player renderer: left arm"), owned);

        // With showEmptyOffhand as well, vanilla keeps the main hand and draws no off hand, while
        // the mod draws the empty left arm.
        String shown = play("{\"emptyHandVanilla\": true, \"showEmptyOffhand\": true}", "frame");
        assertTrue(shown.contains("vanilla hand main_hand: arm") && !shown.contains("vanilla hand off_hand"), shown);
        assertTrue(shown.contains("player renderer: left arm"), shown);
    }

    @Test
    void blacklistsLeaveTheHandToVanilla() throws Throwable {
        // Only the hand holding the blacklisted apple falls back to vanilla. The stick stays with
        // the mod, which draws no left arm for the blacklisted hand.
        String item = play("{\"itemBlacklist\": [\"minecraft:apple\"]}",
                "hold main minecraft:stick", "hold off minecraft:apple", "frame");
        assertTrue(item.contains("vanilla hand off_hand: item minecraft:apple"), item);
        assertFalse(item.contains("vanilla hand main_hand") || item.contains("player renderer: left arm"), item);

        // A pack's data tag naming the game's own #minecraft:swords.
        Path tags = Files.createDirectories(dir.resolve("pack/data/punchy/tags/item"));
        // The pack's tag includes the game's swords tag, so #punchy:blades reaches the diamond
        // sword through that nesting.
        Files.writeString(tags.resolve("blades.json"), "{\"values\": [\"#minecraft:swords\"]}");
        String tag = play("{\"itemBlacklist\": [\"#punchy:blades\"]}", "pack " + dir.resolve("pack"),
                "hold main minecraft:diamond_sword", "hold off minecraft:stick", "frame");
        assertTrue(tag.contains("vanilla hand main_hand: item minecraft:diamond_sword"), tag);
        assertFalse(tag.contains("vanilla hand off_hand"), tag);

        // The hand blacklist names the hand itself, so the stick goes to vanilla whatever the item
        // is.
        String hand = play("{\"handBlacklist\": [\"main_hand\"]}", "hold main minecraft:stick", "frame");
        assertTrue(hand.contains("vanilla hand main_hand: item minecraft:stick"), hand);
        assertFalse(hand.contains("player renderer: right arm"), hand);
    }

    @Test
    void anotherPlayersArmIsTakenByTheMod() throws Throwable {
        String taken = play("{}", "hold main minecraft:stick", "viewed other", "frame");
        // Only output after "viewed player" is checked, so the local player's earlier draw lines
        // do not count.
        String viewed = taken.substring(taken.indexOf("viewed player"));
        assertFalse(viewed.contains("vanilla hand main_hand"), viewed);
        assertTrue(viewed.contains("player renderer: right arm"), viewed);

        // Blacklisting the held item sends the viewed player's hand back to vanilla as well.
        String vanilla = play("{\"itemBlacklist\": [\"minecraft:stick\"]}", "hold main minecraft:stick", "viewed other", "frame");
        assertTrue(vanilla.substring(vanilla.indexOf("viewed player")).contains("vanilla hand main_hand: item minecraft:stick"), vanilla);
    }

    @Test
    void customWalkSwingsTheArmsWithTheirItemsOnlyWhereTheBobIsTakenOff() throws Throwable {
        String standing = play("{\"enableCustomWalk\": true}", "hold main minecraft:stick", "tick 5", "frame");
        // Motion is set after two ticks, and three ticks of walking follow before the frame.
        String walking = play("{\"enableCustomWalk\": true}", "hold main minecraft:stick", "tick 2", "set motion=0.3,0,0", "tick 3", "frame");
        assertNotEquals(bounds(standing, "steve.png"), bounds(walking, "steve.png"), "the arm swings");
        // Across, as the item's height also follows the fall lift earlier runs left easing off.
        assertNotEquals(across(standing), across(walking), "the item swings with the arm");
        // In a boat vanilla's bob stays on, and the arm does not swing as well.
        String boat = "set vehicle=boat motion=0.3,0,0";
        // In a boat the arm bounds must be identical with custom walk on and off.
        assertEquals(bounds(play("{\"enableCustomWalk\": true}", boat, "tick 3", "frame"), "steve.png"),
                bounds(play("{}", boat, "tick 3", "frame"), "steve.png"));
    }

    @Test
    void toolsTurnedFarApartInFirstPersonTakeTheFirstPersonContextAndFoodNever() throws Throwable {
        // A display rotated 90 degrees about x in first person only, used for both a tool and a
        // food.
        String far = "{\"parent\": \"minecraft:item/handheld\", \"display\": {\"firstperson_righthand\": {\"rotation\": [90, 0, 0]}}}";
        Path models = Files.createDirectories(dir.resolve("pack/assets/minecraft/models/item"));
        Files.writeString(models.resolve("diamond_sword.json"), far);
        Files.writeString(models.resolve("bread.json"), far);
        String vanilla = play("{}", "hold main minecraft:diamond_sword", "frame", "hold main minecraft:bread", "frame");
        // Without the pack both items are drawn in the third-person context.
        assertTrue(vanilla.contains("diamond_sword thirdperson_righthand") && vanilla.contains("bread thirdperson_righthand"), vanilla);
        String turned = play("{}", "pack " + dir.resolve("pack"), "hold main minecraft:diamond_sword", "frame",
                "hold main minecraft:bread", "frame");
        // With the pack the sword switches to the first-person context and the bread stays
        // third-person.
        assertTrue(turned.contains("diamond_sword firstperson_righthand") && turned.contains("bread thirdperson_righthand"), turned);
    }

    @Test
    void bowInUseIsDrawnWithThePacksUseDisplay() throws Throwable {
        Path pack = Files.createDirectories(dir.resolve("pack/assets/minecraft/models/item"));
        // A bow_in_use model rotated 45 degrees about z, made the bow's item model, so that its
        // display applies while the bow is used.
        Files.writeString(pack.resolve("bow_in_use.json"), "{\"display\": {\"thirdperson_righthand\": {\"rotation\": [0, 0, 45]}}}");
        Files.createDirectories(dir.resolve("pack/assets/minecraft/items"));
        Files.writeString(dir.resolve("pack/assets/minecraft/items/bow.json"),
                "{\"model\": {\"type\": \"minecraft:model\", \"model\": \"minecraft:item/bow_in_use\"}}");
        String out = play("{}", "pack " + dir.resolve("pack"), "hold main minecraft:bow", "tick 5", "frame", "use main", "frame");
        // Splitting on the echoed use command separates the frame before use from the one after,
        // and the held item's x and z bounds must differ between them.
        String[] bows = out.split("> use main");
        assertNotEquals(across(bows[0]), across(bows[1]));
    }

    /** The held item's x and z bounds. */
    private static String across(String frame) {
        // Keeps x and z of both corners, so "from (1, 2, 3) to (4, 5, 6)" becomes "1 3 4 6".
        return bounds(frame, "blocks.png").replaceAll(".*from \\((\\S+), \\S+, (\\S+)\\) to \\((\\S+), \\S+, (\\S+)\\)", "$1 $2 $3 $4");
    }

    private static String bounds(String frame, String texture) {
        // Takes the first line that starts at the texture name followed by ": ". If the texture is
        // absent, indexOf gives -1 and substring throws, which fails the test.
        String from = frame.substring(frame.indexOf(texture + ": "));
        return from.substring(0, from.indexOf('\n'));
    }

    @Test
    void itemInUseDrawsWithThePacksTransformAsBaseline() throws Throwable {
        // Runs the probe through the launcher, which checks the baseline from inside vanilla's
        // item draw.
        Scenarios.probe("punchy.BaselineUseTransformProbe", "run");
        // Models whose parents loop (a to b to a) with no display entry give no baseline: the bow in use is drawn as it is.
        Path models = Files.createDirectories(dir.resolve("loop/assets/minecraft/models/item"));
        Files.writeString(Files.createDirectories(dir.resolve("loop/assets/minecraft/items")).resolve("bow.json"),
                "{\"model\": {\"type\": \"minecraft:model\", \"model\": \"minecraft:item/bow_a\"}}");
        // bow_a and bow_b name each other as parent and carry no display, so the parent chain
        // never reaches a display entry.
        Files.writeString(models.resolve("bow_a.json"), "{\"parent\": \"minecraft:item/bow_b\"}");
        Files.writeString(models.resolve("bow_b.json"), "{\"parent\": \"minecraft:item/bow_a\"}");
        // The bow must still be drawn while in use, and use is stopped afterwards.
        String out = play("{}", "pack " + dir.resolve("loop"), "hold main minecraft:bow", "tick 5", "use main", "tick", "frame", "use stop");
        assertTrue(out.contains("item draw minecraft:bow"), out);
    }
}
