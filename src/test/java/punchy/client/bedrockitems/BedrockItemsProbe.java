/*
 * Checks, through the launcher and the scenario runner, the rules the Bedrock item code rests on.
 * It covers matching a stack against item lists by id or tag, choosing the active animation entry
 * under world triggers, parsing fall specs and bone physics from JSON, and opening and shutting a
 * slide over time. Scenario.run sets the pack, held item, weather and ticks, and its effects carry
 * over from one call to the next, so the order of runs inside a method matters.
 */
package punchy.client.bedrockitems;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import com.google.gson.JsonParser;

import net.minecraft.class_1268;
import net.minecraft.class_1306;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_6862;
import net.minecraft.class_746;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

import org.joml.Matrix4f;

import standin.Scenario;

/** Loaded through the launcher: the rules the Bedrock item jobs rest on. */
public final class BedrockItemsProbe {
    public static void itemListsAndTags() {
        class_1799 stick = new class_1799(class_1802.standin$get("minecraft:stick"));
        // Entries are trimmed before matching, so " minecraft:stick " still names the stick, and
        // one matching entry in the list is enough.
        assertTrue(BedrockItemSystem.matchesItemList(stick, List.of("minecraft:apple", " minecraft:stick ")));
        // Nothing here matches: an empty entry names no item, and ids are neither lowercased nor
        // cleaned, so "Minecraft:Stick!" is a different id.
        assertFalse(BedrockItemSystem.matchesItemList(stick, List.of("", "Minecraft:Stick!", "minecraft:apple")));
        class_7923.field_41178.standin$addToTag(class_6862.method_40092(class_7924.field_41197, class_2960.method_12829("punchy:sticks")),
                class_2960.method_12829("minecraft:stick"));
        assertTrue(BedrockItemSystem.matchesItemList(stick, List.of("#punchy:sticks")));
        // Only a leading # makes an entry a tag; an unknown tag matches nothing, and
        // "punchy:sticks" without the # is read as an item id.
        assertFalse(BedrockItemSystem.matchesItemList(stick, List.of("#punchy:others", "punchy:sticks")));
        // The stack class_1799.field_8037 matches nothing, not even "minecraft:air".
        assertFalse(BedrockItemSystem.matchesItemList(class_1799.field_8037, List.of("minecraft:air")));
    }

    /** Of two idle entries, the one whose weather trigger holds wins, and for a while after the rain; otherwise the plain one. */
    public static void entryChoiceWithWorldTriggers() {
        Scenario.run("probe", List.of("pack src/test/resources/bedrock", "hold main minecraft:stick", "tick 2"));
        assertEquals("idle", BedrockItemAnimationManager.getActiveEntry(class_1306.field_6183).animation);
        Scenario.run("probe", List.of("pack src/test/resources/bedrock", "hold main minecraft:stick", "set raining=true", "tick 2"));
        assertEquals("idle_rain", BedrockItemAnimationManager.getActiveEntry(class_1306.field_6183).animation);
        // No rain is set here, yet the rain entry still wins, because only two ticks have passed
        // since the rain of the run before.
        Scenario.run("probe", List.of("pack src/test/resources/bedrock", "hold main minecraft:stick", "tick 2"));
        assertEquals("idle_rain", BedrockItemAnimationManager.getActiveEntry(class_1306.field_6183).animation);
        // After 100 ticks without rain the hold has run out, and the plain entry is back.
        Scenario.run("probe", List.of("pack src/test/resources/bedrock", "hold main minecraft:stick", "tick 100"));
        assertEquals("idle", BedrockItemAnimationManager.getActiveEntry(class_1306.field_6183).animation);
    }

    public static void fallSpecParsing() {
        // Names are trimmed and matched without regard to case; "piston" gives a slide with a lift
        // of 4.
        BoneFallPhysics.Spec piston = BoneFallPhysics.Spec.fromJson(JsonParser.parseString("\" Piston \""));
        assertEquals(BoneFallPhysics.Mode.SLIDE, piston.mode());
        assertEquals(4.0F, piston.offY());
        assertNull(BoneFallPhysics.Spec.fromJson(JsonParser.parseString("\"spin\"")));
        // An object with offset and no angle is a slide, and the test expects bounce 5 to come
        // back as 0.95 and open_speed "fast" as 25.
        BoneFallPhysics.Spec offset = BoneFallPhysics.Spec.fromJson(JsonParser.parseString("{\"offset\": 3, \"bounce\": 5, \"open_speed\": \"fast\"}"));
        assertEquals(List.of(BoneFallPhysics.Mode.SLIDE, 3.0F, 0.95F, 25.0F), List.of(offset.mode(), offset.offY(), offset.bounce(), offset.openSpeed()));
        assertNull(offset.sounds());
        // An angle array makes a hinge: its numbers fill rotX and rotY in order, and a missing
        // third leaves rotZ at 0.
        BoneFallPhysics.Spec hinge = BoneFallPhysics.Spec.fromJson(JsonParser.parseString("{\"angle\": [10, 20], \"fallSound\": \"minecraft:x\"}"));
        assertEquals(List.of(BoneFallPhysics.Mode.HINGE, 10.0F, 20.0F, 0.0F), List.of(hinge.mode(), hinge.rotX(), hinge.rotY(), hinge.rotZ()));
        assertEquals("minecraft:x", hinge.sounds().fallSound());
        // A bone's value is either a fall spec string or an object: "lid" gives a hinge with slime
        // physics off, while {"slime": true} gives slime physics and no fall spec.
        Map<String, BedrockItemDefinition.BonePhysicsSpec> bones = BedrockItemDefinition.parseBonePhysics(
                JsonParser.parseString("{\"lid\": \"lid\", \"jelly\": {\"slime\": true}}"));
        assertEquals(BoneFallPhysics.Mode.HINGE, bones.get("lid").fall().mode());
        assertFalse(bones.get("lid").enableSlimePhysics());
        assertNull(bones.get("jelly").fall());
        assertTrue(bones.get("jelly").enableSlimePhysics());
    }

    /** A slide lifts its part up to its offset (with a little overshoot) while falling, and is shut again soon after landing. */
    public static void fallSpring() throws InterruptedException {
        Scenario.run("probe", List.of("hold main minecraft:stick"));
        class_746 player = class_310.method_1551().field_1724;
        BoneFallPhysics.Spec slide = BoneFallPhysics.Spec.defaults(BoneFallPhysics.Mode.SLIDE);
        assertNull(BoneFallPhysics.sample(slide, "probe", class_1268.field_5808));
        player.onGround = false;
        player.field_6017 = 3.0F;
        player.method_18799(new class_243(0, -0.5, 0));
        Matrix4f open = null;
        // The 20 ms sleeps between samples let the spring move on in real time, so 30 of them give
        // it about 0.6 s to open.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(20);
            open = BoneFallPhysics.sample(slide, "probe", class_1268.field_5808);
        }
        assertNotNull(open);
        // m31 is the matrix's y translation; a default offset of 4 with up to 15% overshoot allows
        // at most 4.6, and more than 2 shows the part is well open.
        assertTrue(open.m31() > 2.0F && open.m31() <= 4.0F * 1.15F + 1.0E-4F, "lift " + open.m31());
        // Landing ends the fall, and about 1 s of samples must be enough for the part to shut and
        // for sample to give null again.
        player.onGround = true;
        player.field_6017 = 0.0F;
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            open = BoneFallPhysics.sample(slide, "probe", class_1268.field_5808);
        }
        assertNull(open);
    }
}
