/*
 * Checks AnimationClip's reading of a clip file and PoseHandler's playback: looping, holding on
 * the last frame, ending, blending in and out, speed and mirroring onto the left arm. CLIPS is
 * parsed once and shared. Each playback test makes its own PoseHandler, queues blend durations
 * before play or stop, advances it with tick(delta, speed), and reads the pose by applying it to a
 * fresh part through zDegrees.
 */
package punchy.client.animation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import com.google.gson.JsonParser;

import net.minecraft.class_630;

import org.junit.jupiter.api.Test;

import punchy.client.animation.data.AnimationClip;

/** The clip file's reading, and the pose handler's playback rules, on a lone model part. */
class PoseHandlerTest {
    /**
     * swing has a keyframe with separate pre and post values, an expression in its position,
     * timeline entries and sounds; spin loops from 0 to 100 degrees about z over 1 s; hold goes
     * from 0 to 50 degrees over 0.5 s.
     */
    private static final Map<String, AnimationClip> CLIPS = AnimationClip.parseFile(JsonParser.parseString("""
            {"animations": {
              "animation.test.swing": {"animation_length": 1.0, "effects": ["dual_handed"],
                "bones": {"rightArm": {"rotation": {"0.0": [0, 0, 0], "0.5": {"pre": [90, 0, 0], "post": [40, 0, 0]}, "1.0": [0, 0, 0]},
                                       "position": [1, "query.anim_time", 3]}},
                "timeline": {"0.25": "start_mesh_animation", "0.75": ["a", "b"]},
                "sound_effects": {"0.0": {"effect": "first"}, "0.5": [{"effect": "mid"}]}},
              "animation.test.spin": {"loop": true, "animation_length": 1.0, "bones": {"rightArm": {"rotation": {"0.0": [0, 0, 0], "1.0": [0, 0, 100]}}}},
              "animation.test.hold": {"loop": "hold_on_last_frame", "animation_length": 0.5, "bones": {"rightArm": {"rotation": {"0.0": [0, 0, 0], "0.5": [0, 0, 50]}}}}
            }}""").getAsJsonObject());

    private static AnimationClip clip(String name) {
        return CLIPS.get("animation.test." + name);
    }

    private static float zDegrees(PoseHandler handler) {
        // A fresh part on each call keeps earlier transforms from carrying over; its z rotation,
        // read below, is in radians.
        class_630 part = new class_630(List.of(), Map.of());
        handler.applyTransformations(Map.of("rightArm", part), 0.0F, true);
        return (float) Math.toDegrees(part.field_3674);
    }

    @Test
    void clipFileIsRead() {
        AnimationClip swing = clip("swing");
        assertEquals(1.0F, swing.getLength());
        assertTrue(clip("spin").isLoop() && !clip("hold").isLoop() && clip("hold").isHoldOnLastFrame());
        // At 0.25 the value lies halfway from 0 to the pre value 90, giving 45; at 0.5 the post
        // value 40 applies; at 0.75 it lies halfway from 40 to 0, giving 20.
        assertEquals(45.0F, swing.sample("rightArm", "rotation", 0.25F).x, 1e-4);
        assertEquals(40.0F, swing.sample("rightArm", "rotation", 0.5F).x, 1e-4);
        assertEquals(20.0F, swing.sample("rightArm", "rotation", 0.75F).x, 1e-4);
        // The middle position value is the text "query.anim_time", which is read as 0.
        assertEquals(0.0F, swing.sample("rightArm", "position", 0.3F).y, "an expression counts as 0");
        assertNull(swing.sample("rightArm", "scale", 0.3F));
        assertTrue(swing.hasEffect("dual_handed") && !swing.hasEffect("a") && swing.hasEffectAny("b"));
        // Only the 0.25 timeline entry falls at or before 0.5.
        assertEquals(1, swing.getTimelineEffectsUpTo(0.5F).size());
        assertEquals(Map.of(0.5F, java.util.Set.of("mid")), swing.getSoundEffectsBetween(0.0F, 0.5F), "start excluded, end included");
    }

    @Test
    void loopsWrapAndOneShotsEndOrHold() {
        PoseHandler handler = new PoseHandler();
        handler.setBlendInDurationNext(0.0F);
        // Twenty-five ticks of 0.05 s make 1.25 s, which wraps to 0.25 in the 1 s loop, and 0.25
        // of 100 degrees is 25.
        handler.play(clip("spin"), 1.0F, true, false);
        for (int i = 0; i < 25; i++) {
            handler.tick(0.05F, 1.0F);
        }
        assertTrue(handler.isPlaying());
        assertEquals(0.25F, handler.getCurrentTime(), 1e-4);
        assertEquals(25.0F, zDegrees(handler), 1e-3);

        handler.setBlendInDurationNext(0.0F);
        // With the last argument true, hold is still playing after 1 s and stays at its final 50
        // degrees.
        handler.play(clip("hold"), 1.0F, true, true);
        for (int i = 0; i < 20; i++) {
            handler.tick(0.05F, 1.0F);
        }
        assertTrue(handler.isPlaying());
        assertEquals(50.0F, zDegrees(handler), 1e-3);

        handler.setBlendInDurationNext(0.0F);
        // With the last argument false and no blend-out, the clip ends within the 1 s and the
        // handler no longer has a clip.
        handler.play(clip("hold"), 1.0F, true, false);
        handler.setBlendOutDurationNext(0.0F);
        for (int i = 0; i < 20; i++) {
            handler.tick(0.05F, 1.0F);
        }
        assertFalse(handler.isPlaying());
        assertNull(handler.getCurrentClip());
    }

    @Test
    void blendsInFromRestAndFadesOut() {
        PoseHandler handler = new PoseHandler();
        handler.setBlendInDurationNext(0.0F);
        handler.setLooping(true);
        handler.play(clip("hold"), 1.0F, true, true);
        // Five ticks of 0.05 s bring hold to 0.25 s, which is 25 degrees.
        for (int i = 0; i < 5; i++) {
            handler.tick(0.05F, 1.0F);
        }
        handler.setBlendOutDurationNext(1.0F);
        handler.stopImmediateWithBlendOut();
        assertTrue(handler.isBlendOutActive() && !handler.isPlaying());
        // Half of the 1 s blend-out leaves half of 25 degrees.
        handler.tick(0.5F, 1.0F);
        assertEquals(12.5F, zDegrees(handler), 1e-3, "half way out of 25 degrees");
        handler.tick(0.5F, 1.0F);
        assertFalse(handler.isBlendOutActive());
        assertEquals(0.0F, zDegrees(handler), 1e-3);

        handler.setBlendInDurationNext(1.0F);
        handler.setLooping(false);
        handler.play(clip("hold"), 1.0F, true, true);
        // Speed 0 leaves both the clip time and the 1 s blend-in at zero.
        handler.tick(0.25F, 0.0F);
        assertEquals(0.0F, zDegrees(handler), 1e-3, "speed 0 moves neither clip nor blend");
        handler.tick(0.5F, 1.0F);
        // After 0.5 s the clip is at 50 degrees and the blend-in is halfway, giving 25.
        assertEquals(50.0F * 0.5F, zDegrees(handler), 1e-3, "smooth blend at half way is half");
    }

    @Test
    void leftArmGetsTheClipMirrored() {
        PoseHandler handler = new PoseHandler();
        handler.setBlendInDurationNext(0.0F);
        handler.setActiveArm(net.minecraft.class_1306.field_6182);
        handler.play(clip("hold"), 1.0F, true, true);
        handler.tick(0.5F, 1.0F);
        class_630 right = new class_630(List.of(), Map.of());
        class_630 left = new class_630(List.of(), Map.of());
        // Only the rightArm clip drives the result; with the active arm set as above, it lands on
        // leftArm with z negated and rightArm stays at 0.
        handler.applyTransformations(Map.of("rightArm", right, "leftArm", left), 0.0F, true);
        assertEquals(0.0F, right.field_3674);
        assertEquals(-50.0F, Math.toDegrees(left.field_3674), 1e-3);
    }
}
