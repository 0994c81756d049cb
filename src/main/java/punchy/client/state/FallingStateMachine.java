/*
 * Decides each tick whether the player counts as falling and drives a looping custom clip for it
 * on the shared PunchyAnimationManager.POSE_HANDLER. The test combines ground contact, water,
 * field_6017, vertical velocity and a five-ray ground scan; while it holds, both hands get a
 * persistent "falling" type in ItemAnimationManager. The clip comes from the main-hand stack, else
 * the off-hand one, using the configured entry with the largest min_blocks that the expected fall
 * reaches. stopIfActive ends only the clip this instance started.
 */
package punchy.client.state;

import java.util.List;
import java.util.Locale;

import net.minecraft.class_1268;
import net.minecraft.class_1306;
import net.minecraft.class_1799;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_746;

import punchy.client.animation.ItemAnimationManager;
import punchy.client.animation.PoseHandler;
import punchy.client.animation.PunchyAnimationManager;
import punchy.client.animation.data.AnimationClip;
import punchy.config.PunchyTuningConfig;

public class FallingStateMachine {
    /**
     * Fall distance from field_6017 at which the player counts as having left the ground even
     * while velocity is still small.
     */
    private static final float MIN_FALL_DISTANCE_BLOCKS = 0.5F;
    /**
     * Lets an expected fall a rounding error below min_blocks still select that entry.
     */
    private static final float FALLING_ENTRY_EPSILON = 1.0e-4f;
    private static final double FALLING_GROUND_DISTANCE_TRIGGER = 2.0D;
    private static final double GROUND_SCAN_DEPTH = 12.0D;
    /**
     * Vertical velocity at or below this counts as leaving the ground before field_6017 reaches
     * 0.5.
     */
    private static final double EARLY_TRIGGER_FALL_VELOCITY = -0.04D;
    private static final float FALLING_ENTRY_BLEND_SECONDS = 0.24F;
    private static String activeType = null;
    private AnimationClip activeClip = null;
    private PunchyTuningConfig.CustomAnimationEntry activeEntry = null;

    public void tick(class_310 client) {
        if (client == null || client.field_1724 == null) {
            return;
        }
        // When method_31549().field_7479 is set, the falling flags and any clip this instance
        // started are dropped.
        if (client.field_1724.method_31549().field_7479) {
            ItemAnimationManager.clearPersistentType(class_1268.field_5808, "falling");
            ItemAnimationManager.clearPersistentType(class_1268.field_5810, "falling");
            stopIfActive();
            return;
        }
        // During an equip only the flags are cleared; a falling clip already playing is left
        // running.
        if (HandEquipStateMachine.isEquipInProgress()) {
            ItemAnimationManager.clearPersistentType(class_1268.field_5808, "falling");
            ItemAnimationManager.clearPersistentType(class_1268.field_5810, "falling");
            return;
        }
        boolean onGround = client.field_1724.method_24828();
        boolean inWater = client.field_1724.method_5799() || client.field_1724.method_5869();
        double verticalVelocity = client.field_1724.method_18798().field_1351;
        // Example: velocity -0.1, field_6017 0.2 and ground 1.5 below make descending and
        // leftGround true but highAboveGround false, so shouldFall holds off ground and out of
        // water. A scan with no hit gives -1, leaving only descending and leftGround to start a
        // fall.
        boolean descending = verticalVelocity < 0.0D || client.field_1724.field_6017 > 0.0F;
        boolean leftGround = client.field_1724.field_6017 >= MIN_FALL_DISTANCE_BLOCKS
                || verticalVelocity <= EARLY_TRIGGER_FALL_VELOCITY;
        double groundDistance = distanceToGround(client.field_1724);
        // Expected total fall is field_6017 plus the distance still to drop, each clamped at zero.
        // Example: 1.0 fallen and 4.0 left gives 5.0.
        float triggerFallBlocks = resolveTriggerFallBlocks(client.field_1724, groundDistance);
        boolean highAboveGround = groundDistance >= FALLING_GROUND_DISTANCE_TRIGGER;
        boolean shouldFall = !onGround && !inWater && (highAboveGround || (descending && leftGround));
        if (!shouldFall) {
            ItemAnimationManager.clearPersistentType(class_1268.field_5808, "falling");
            ItemAnimationManager.clearPersistentType(class_1268.field_5810, "falling");
            stopIfActive();
            return;
        }
        // Flags are set before any clip lookup, so item animation sees falling even when no clip
        // is configured.
        ItemAnimationManager.setPersistentType(class_1268.field_5808, "falling", Boolean.TRUE, true);
        ItemAnimationManager.setPersistentType(class_1268.field_5810, "falling", Boolean.TRUE, true);
        activeType = "falling";
        String desiredType = "falling";
        ClipSelection selection = resolveCustomClip(client, desiredType, triggerFallBlocks);
        if (selection.clip == null) {
            if (activeClip != null) {
                stopIfActive();
            }
            return;
        }
        AnimationClip currentClip = PunchyAnimationManager.POSE_HANDLER.getCurrentClip();
        boolean wasPlaying = PunchyAnimationManager.POSE_HANDLER.isPlaying();
        // An attack-like clip keeps priority; the next tick tries again once it stops.
        if (wasPlaying && isAttackLikeClip(currentClip)) {
            return;
        }
        // stopIfActive ends the clip only if this instance started it, so the playback state is
        // read again for the check below.
        if (wasPlaying && currentClip != selection.clip) {
            stopIfActive();
            wasPlaying = PunchyAnimationManager.POSE_HANDLER.isPlaying();
            currentClip = PunchyAnimationManager.POSE_HANDLER.getCurrentClip();
        }
        float speedMultiplier = PunchyAnimationManager.clipSpeedMultiplier(selection.clip);
        // The same clip is still looping: only its speed is refreshed, without a restart.
        if (currentClip == selection.clip && wasPlaying) {
            PunchyAnimationManager.POSE_HANDLER.setSpeedMultiplier(speedMultiplier);
        } else {
            class_1306 activeArm = (selection.hand == null) ? null : PunchyAnimationManager.getUseArm(client, selection.hand);
            if (PunchyAnimationManager.isDualHandedActive(client, selection.clip, 0.0F)) {
                activeArm = null;
            }
            CustomAnimationResolver.applyLoopSpeed(selection.entry);
            PunchyAnimationManager.POSE_HANDLER.setActiveArm(activeArm);
            PoseHandler playback = PunchyAnimationManager.POSE_HANDLER;
            boolean skipBlendIn = CustomAnimationResolver.shouldSkipBlendIn(selection.entry);
            // Parsed as (!skipBlendIn && isPlaying) || isBlendOutActive. The direct start runs
            // only when blend-in is allowed, nothing plays, no blend-out runs and no secondary
            // clip is set; every other case goes through playConfiguredClip.
            boolean alreadyBlending = !skipBlendIn && playback.isPlaying() || playback.isBlendOutActive();
            boolean overlayActive = playback.getSecondaryClip() != null;
            if (!skipBlendIn && !alreadyBlending && !overlayActive) {
                // The direct start uses a 0.24-second real-time blend-in and, unless the entry
                // skips blend-out, a 0.25-second smooth blend-out when the clip finishes.
                playback.setBlendInDurationNext(FALLING_ENTRY_BLEND_SECONDS);
                playback.setBlendInRealTimeNext();
                playback.playVariationAtTime(selection.clip, speedMultiplier, false, 0.0f, 0.0f, false);
                if (!CustomAnimationResolver.shouldSkipBlendOut(selection.entry)) {
                    playback.setSmoothBlendOutOnFinish(0.25f);
                }
            } else {
                CustomAnimationResolver.playConfiguredClip(
                        selection.clip,
                        selection.entry,
                        speedMultiplier,
                        skipBlendIn,
                        false
                );
            }
            // Looping is set after either start path, so the clip repeats until stopIfActive turns
            // it off.
            PunchyAnimationManager.POSE_HANDLER.setLooping(true);
            activeClip = selection.clip;
            activeEntry = selection.entry;
            activeType = desiredType;
        }
    }

    /**
     * Stops playback only while the current clip is still the one this instance started, so
     * another system's clip is never cut; the tracked clip, entry and type are forgotten in every
     * case. An entry that skips blend-out gets a zero blend-out duration.
     */
    private void stopIfActive() {
        if (activeClip != null) {
            AnimationClip currentClip = PunchyAnimationManager.POSE_HANDLER.getCurrentClip();
            if (currentClip == activeClip) {
                PunchyAnimationManager.POSE_HANDLER.setLooping(false);
                if (CustomAnimationResolver.shouldSkipBlendOut(activeEntry)) {
                    PunchyAnimationManager.POSE_HANDLER.setBlendOutDurationNext(0.0F);
                }
                PunchyAnimationManager.POSE_HANDLER.stopImmediateWithBlendOut();
            }
        }
        activeClip = null;
        activeType = null;
        activeEntry = null;
    }

    public static String getActiveType() {
        return activeType;
    }

    private ClipSelection resolveCustomClip(class_310 client, String stateType, float triggerFallBlocks) {
        if (client == null || client.field_1724 == null) {
            return new ClipSelection(null, null, null);
        }
        class_1799 mainStack = client.field_1724.method_6047();
        ClipSelection main = resolveFromStack(client, mainStack, class_1268.field_5808, stateType, triggerFallBlocks);
        if (main.clip != null) {
            return main;
        }
        class_1799 offStack = client.field_1724.method_6079();
        return resolveFromStack(client, offStack, class_1268.field_5810, stateType, triggerFallBlocks);
    }

    private ClipSelection resolveFromStack(class_310 client, class_1799 stack, class_1268 hand,
            String stateType, float triggerFallBlocks) {
        if (stack == null) {
            return new ClipSelection(null, null, null);
        }
        if (FallOverWater.suppressed(client.field_1724, stack)) {
            return new ClipSelection(null, null, null);
        }
        PunchyTuningConfig.CustomAnimationEntry entry = resolveBestEntryForFalling(stack, stateType, triggerFallBlocks);
        // The entry may be null when none qualifies; the lookup is still made with it, so a
        // selection can carry a clip with a null entry.
        CustomAnimationResolver.ClipLookup lookup = CustomAnimationResolver.resolveNamedOrTypeFallback(stack, stateType, entry, client, hand);
        if (lookup.clip() == null) {
            return new ClipSelection(null, null, null);
        }
        return new ClipSelection(lookup.clip(), hand, entry);
    }

    private record ClipSelection(AnimationClip clip, class_1268 hand,
            PunchyTuningConfig.CustomAnimationEntry entry) {
    }

    /**
     * Picks the entry with the largest min_blocks not above the expected fall. Example: entries at
     * 0, 3 and 8 with a 5.0 fall give the 3 entry, and a 2.99995 fall still qualifies for 3
     * through the epsilon. Ties keep the earlier entry; null when none qualifies.
     */
    private PunchyTuningConfig.CustomAnimationEntry resolveBestEntryForFalling(
            class_1799 stack,
            String stateType,
            float triggerFallBlocks) {
        List<PunchyTuningConfig.CustomAnimationEntry> entries = CustomAnimationResolver.findEntries(stack, stateType);
        if (entries == null || entries.isEmpty()) {
            return null;
        }
        PunchyTuningConfig.CustomAnimationEntry best = null;
        float bestMinBlocks = -1.0f;
        for (PunchyTuningConfig.CustomAnimationEntry candidate : entries) {
            if (candidate == null) {
                continue;
            }
            float minBlocks = resolveMinBlocks(candidate);
            if (triggerFallBlocks + FALLING_ENTRY_EPSILON < minBlocks) {
                continue;
            }
            if (best == null || minBlocks > bestMinBlocks) {
                best = candidate;
                bestMinBlocks = minBlocks;
            }
        }
        return best;
    }

    /**
     * Missing or negative min_blocks counts as 0, so such entries apply to any fall.
     */
    private static float resolveMinBlocks(PunchyTuningConfig.CustomAnimationEntry entry) {
        if (entry == null || entry.min_blocks == null) {
            return 0.0f;
        }
        return Math.max(0.0f, entry.min_blocks.floatValue());
    }

    private static float resolveTriggerFallBlocks(class_746 player, double groundDistance) {
        if (player == null) {
            return 0.0f;
        }
        float current = (float) Math.max(0.0D, player.field_6017);
        float distanceToGround = (float) Math.max(0.0D, groundDistance);
        return current + distanceToGround;
    }

    // Casts rays down from five points under the player and returns the largest hit distance, or -1.
    private static double distanceToGround(class_746 player) {
        if (player == null || player.method_37908() == null) {
            return -1.0D;
        }
        class_238 box = player.method_5829();
        // Rays start 0.01 above field_1322, so a surface level with the box bottom is still hit,
        // at about 0.01.
        double originY = box.field_1322 + 0.01D;
        // Insets are 35% of the box size with a 0.01 floor. Example: a 0.6-wide box gives 0.21, so
        // the four outer probes sit 0.09 from the centre on each axis.
        double insetX = Math.max(0.01D, (box.field_1320 - box.field_1323) * 0.35D);
        double insetZ = Math.max(0.01D, (box.field_1324 - box.field_1321) * 0.35D);
        double centerX = (box.field_1323 + box.field_1320) * 0.5D;
        double centerZ = (box.field_1321 + box.field_1324) * 0.5D;

        double[] xs = new double[]{
                centerX,
                box.field_1323 + insetX,
                box.field_1320 - insetX,
                box.field_1323 + insetX,
                box.field_1320 - insetX
        };
        double[] zs = new double[]{
                centerZ,
                box.field_1321 + insetZ,
                box.field_1321 + insetZ,
                box.field_1324 - insetZ,
                box.field_1324 - insetZ
        };

        double best = -1.0D;
        for (int i = 0; i < xs.length; i++) {
            class_243 from = new class_243(xs[i], originY, zs[i]);
            // Rays reach 12 blocks down; misses are skipped, so -1 means no probe hit anything.
            class_243 to = from.method_1023(0.0D, GROUND_SCAN_DEPTH, 0.0D);
            class_3965 direct = player.method_37908().method_17742(new class_3959(
                    from,
                    to,
                    class_3959.class_3960.field_17558,
                    class_3959.class_242.field_1348,
                    player));
            if (direct.method_17783() == class_239.class_240.field_1332) {
                // The largest hit wins. Example: probes hitting at 0.01 and 5.0 return 5.0, so a
                // drop under part of the box reads as the deeper distance.
                double distance = Math.max(0.0D, from.field_1351 - direct.method_17784().field_1351);
                if (distance > best) {
                    best = distance;
                }
            }
        }
        return best;
    }

    private static boolean isAttackLikeClip(AnimationClip clip) {
        if (clip == null) {
            return false;
        }
        String name = clip.getName();
        if (name == null || name.isBlank()) {
            return false;
        }
        String normalized = name.trim().toLowerCase(Locale.ROOT);
        return normalized.contains("attack") || normalized.contains("critical");
    }
}
