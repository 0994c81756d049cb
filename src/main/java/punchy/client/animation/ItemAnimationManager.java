/*
 * Drives item animations for each arm on every client tick. tick goes through both arm values and
 * takes the stack held on that arm. It then picks an action type (a queued one-shot first, then a
 * persistent type, else idle), matches that type to a tuning entry and a clip, and starts,
 * switches or blends out that arm's PoseHandler. forceTypeOnce and setPersistentType queue
 * requests by hand and mirror each one to BedrockItemAnimationManager; tick later maps each arm to
 * its hand and reads those requests. All state lives in static enum maps keyed by arm or hand,
 * which tick rewrites and which applyToParts and isSwimSuppressed only read. When several entries
 * match, the one with the most world triggers set wins.
 */
package punchy.client.animation;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import punchy.client.animation.data.AnimationClip;
import punchy.client.modelparts.ModelPartsParticleSystem;
import punchy.client.render.ToolTuning;
import punchy.client.state.MovementStateMachine;
import punchy.config.PunchyConfig;
import punchy.config.PunchyTuningConfig;

/**
 * Manages item animations using the unified {@link PoseHandler}.
 *
 * <p>Resolves custom animations from {@link ToolTuning} and drives arm-specific item-holding
 * clips. Also exposes swim-animation suppression hooks.
 */
public final class ItemAnimationManager {
    /**
     * One PoseHandler per arm, created lazily by tick and never removed, so applyToParts does
     * nothing for an arm until tick has run once with a player present.
     */
    private static final EnumMap<net.minecraft.class_1306, PoseHandler> HANDLERS =
            new EnumMap<>(net.minecraft.class_1306.class);
    /**
     * Clip that tick last started on each arm. tick compares it by identity with this tick's
     * desired clip to decide whether to switch; a null value means nothing is driven on that arm.
     */
    private static final EnumMap<net.minecraft.class_1306, AnimationClip> ACTIVE_CLIPS =
            new EnumMap<>(net.minecraft.class_1306.class);
    /**
     * Action type behind the active clip. isTypeActive reads it, and tick uses it so a repeated
     * type doesn't retrigger MovementStateMachine and so a "falling" clip is not held to its end.
     */
    private static final EnumMap<net.minecraft.class_1306, String> ACTIVE_TYPES =
            new EnumMap<>(net.minecraft.class_1306.class);
    /**
     * Tuning entry that produced the active clip. Its skip_blend_out flag decides whether the next
     * switch or stop on that arm cuts hard instead of blending.
     */
    private static final EnumMap<net.minecraft.class_1306, PunchyTuningConfig.CustomAnimationEntry> ACTIVE_ENTRIES =
            new EnumMap<>(net.minecraft.class_1306.class);
    /**
     * Reset to false for every arm at the start of each tick pass and set again when the stack or
     * the resolved entry asks for it, so it always reflects the latest tick only.
     */
    private static final EnumMap<net.minecraft.class_1306, Boolean> SWIM_SUPPRESSION =
            new EnumMap<>(net.minecraft.class_1306.class);
    /**
     * Last idle clip instance seen per arm. updateIdleTime restarts the tracked idle time at zero
     * when a different instance appears.
     */
    private static final EnumMap<net.minecraft.class_1306, AnimationClip> IDLE_CLIPS =
            new EnumMap<>(net.minecraft.class_1306.class);
    /**
     * Running idle playback time per arm in clip seconds. It keeps advancing while other clips
     * play, so idle can resume, or run as an overlay, in phase.
     */
    private static final EnumMap<net.minecraft.class_1306, Float> IDLE_TIMES =
            new EnumMap<>(net.minecraft.class_1306.class);

    // One-shot action per hand, consumed on the next tick
    private static final EnumMap<net.minecraft.class_1268, ForcedAction> FORCED_TYPES =
            new EnumMap<>(net.minecraft.class_1268.class);
    // Persistent type that overrides idle
    private static final EnumMap<net.minecraft.class_1268, PersistentAction> PERSISTENT_ACTIONS =
            new EnumMap<>(net.minecraft.class_1268.class);
    /**
     * Blend-in used when nothing was playing before. Zero means a fresh start snaps straight onto
     * the clip.
     */
    private static final float ITEM_BLEND_IN_SECONDS = 0.0f;
    /**
     * Blend-in used when switching away from a clip the handler is still playing, unless the new
     * entry or the outgoing entry asks to skip blending.
     */
    private static final float ITEM_BLEND_TRANSITION_SECONDS = 0.4f;
    /**
     * Blend-out duration for a stopped or mesh-suppressed clip, unless the outgoing entry sets
     * skip_blend_out.
     */
    private static final float ITEM_BLEND_OUT_SECONDS = 3.0f;
    /**
     * Passed to setBlendOutSlowNext together with the blend-out duration on the stop and
     * mesh-suppression paths.
     */
    private static final float ITEM_BLEND_OUT_SLOW = 3.6f;
    /**
     * Fixed step fed to every handler.tick and to the manual idle clock on each tick call,
     * independent of real frame time; ANIMATION_SPEED scales it.
     */
    private static final float ITEM_BASE_DELTA_SECONDS = 0.05f;

    /**
     * Utility class; not instantiable.
     */
    private ItemAnimationManager() {}

    /**
     * Primes a one-shot action for a hand.
     *
     * @param hand target hand
     * @param type action type
     */
    public static void forceTypeOnce(net.minecraft.class_1268 hand, String type) {
        // Delegates with immediate false, so tick applies the non-immediate blend rules when the
        // action starts.
        forceTypeOnce(hand, type, false);
    }

    /**
     * Primes a one-shot action for a hand with an option to play immediately.
     *
     * @param hand target hand (or {@code null} for both)
     * @param type action type to play
     * @param immediate {@code true} to play immediately
     */
    public static void forceTypeOnce(net.minecraft.class_1268 hand, String type, boolean immediate) {
        // Null or blank types are ignored, so they never displace an action that is already
        // queued.
        if (type == null || type.isBlank()) {
            return;
        }
        // A null hand queues the same action on both hand values, locally and in the bedrock
        // manager. Each arm's tick later consumes the action for its own hand.
        if (hand == null) {
            FORCED_TYPES.put(net.minecraft.class_1268.field_5808, new ForcedAction(type, immediate));
            FORCED_TYPES.put(net.minecraft.class_1268.field_5810, new ForcedAction(type, immediate));
            punchy.client.bedrockitems.BedrockItemAnimationManager.forceTypeOnce(
                net.minecraft.class_1268.field_5808, type, immediate);
            punchy.client.bedrockitems.BedrockItemAnimationManager.forceTypeOnce(
                net.minecraft.class_1268.field_5810, type, immediate);
            return;
        }
        // Replaces any action queued earlier for this hand. Only the latest one survives until
        // tick removes it.
        FORCED_TYPES.put(hand, new ForcedAction(type, immediate));
        punchy.client.bedrockitems.BedrockItemAnimationManager.forceTypeOnce(hand, type, immediate);
    }

    /**
     * Sets or replaces a persistent type for a hand.
     *
     * @param hand target hand
     * @param type action type to hold
     * @param loopOverride optional looping override
     */
    public static void setPersistentType(net.minecraft.class_1268 hand, String type, Boolean loopOverride) {
        // Delegates with immediate false.
        setPersistentType(hand, type, loopOverride, false);
    }

    /**
     * Sets or replaces a persistent type for a hand with optional immediate playback.
     *
     * @param hand target hand
     * @param type action type to hold
     * @param loopOverride optional looping override
     * @param immediate {@code true} to play immediately
     */
    public static void setPersistentType(net.minecraft.class_1268 hand, String type, Boolean loopOverride, boolean immediate) {
        // Unlike forceTypeOnce, a null hand is rejected here rather than applied to both hands.
        if (hand == null || type == null || type.isBlank()) {
            return;
        }
        // Stays in effect until it is cleared, replaced, or wiped by tick on a blacklisted hand. A
        // forced action still takes priority over it on the tick that consumes the forced action.
        PERSISTENT_ACTIONS.put(hand, new PersistentAction(type, loopOverride, immediate));
        punchy.client.bedrockitems.BedrockItemAnimationManager.setPersistentType(hand, type, loopOverride, immediate);
    }

    /**
     * Clears a persistent type if it matches the requested type.
     *
     * @param hand target hand
     * @param type type to clear (or {@code null} to clear any)
     */
    public static void clearPersistentType(net.minecraft.class_1268 hand, String type) {
        if (hand == null) {
            return;
        }
        PersistentAction current = PERSISTENT_ACTIONS.get(hand);
        if (current == null) {
            return;
        }
        // Clears on an exact, case-sensitive match (normalizeType is not applied) or when no type
        // is given. A mismatching type leaves both this map and the bedrock state untouched.
        if (type == null || type.isBlank() || type.equals(current.type)) {
            PERSISTENT_ACTIONS.remove(hand);
            punchy.client.bedrockitems.BedrockItemAnimationManager.clearPersistentType(hand, type);
        }
    }

    /**
     * Drops every persistent action for both hands, here and in the bedrock manager. One-shot
     * actions that are already queued are kept.
     */
    public static void clearAllPersistentTypes() {
        PERSISTENT_ACTIONS.clear();
        punchy.client.bedrockitems.BedrockItemAnimationManager.clearAllPersistentTypes();
    }

    /**
     * Gets whether a type is currently active on any arm.
     *
     * @param type type to check
     * @return {@code true} if the type is active
     */
    public static boolean isTypeActive(String type) {
        // A null or blank type never counts as active.
        if (type == null || type.isBlank()) {
            return false;
        }
        // A type counts only if it is recorded for some arm and that arm's handler reports
        // isPlaying. A recorded type whose handler has stopped returns false.
        for (net.minecraft.class_1306 arm : net.minecraft.class_1306.values()) {
            if (type.equals(ACTIVE_TYPES.get(arm))) {
                PoseHandler handler = HANDLERS.get(arm);
                if (handler != null && handler.isPlaying()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Advances state and resolves per-arm clip changes.
     *
     * @param client Minecraft client
     */
    public static void tick(net.minecraft.class_310 client) {
        // Without a client and a player nothing is resolved, and handlers, queued actions and swim
        // flags keep their last state.
        if (client == null || client.field_1724 == null) {
            return;
        }
        float speed = PunchyAnimationManager.ANIMATION_SPEED;
        for (net.minecraft.class_1306 arm : net.minecraft.class_1306.values()) {
            // Cleared first so that suppression reflects only this tick's stack and entry.
            SWIM_SUPPRESSION.put(arm, false);
            PoseHandler handler = HANDLERS.computeIfAbsent(arm, key -> new PoseHandler());
            boolean swapTranslationYZ = true;
            boolean javaBlock = false;
            net.minecraft.class_1799 stack = resolveStack(client, arm);
            // Forced and persistent actions are keyed by hand, while clips and handlers are keyed
            // by arm. getHandForArm bridges the two, so which arm a queued hand action plays on
            // depends on the player's main arm at tick time.
            net.minecraft.class_1268 hand = PunchyAnimationManager.getHandForArm(client, arm);
            // A blacklisted hand loses its queued actions and idle tracking, and a playing clip is
            // stopped with the handler's current blend-out settings. The rest of the loop for this
            // arm is then skipped, including handler.tick and the particle callback.
            if (PunchyConfig.isHandBlacklisted(client.field_1724, hand)) {
                FORCED_TYPES.remove(hand);
                PERSISTENT_ACTIONS.remove(hand);
                IDLE_CLIPS.remove(arm);
                IDLE_TIMES.remove(arm);
                if (handler.isPlaying()) {
                    logPlaybackOnce(arm, stack, ACTIVE_TYPES.get(arm), ACTIVE_CLIPS.get(arm), ACTIVE_ENTRIES.get(arm), null, false, false, "blacklist_stop");
                    handler.setLooping(false);
                    handler.stopImmediateWithBlendOut();
                }
                // Puts null rather than removing the key; callers read through get, which gives
                // null in both cases.
                ACTIVE_CLIPS.put(arm, null);
                ACTIVE_TYPES.remove(arm);
                ACTIVE_ENTRIES.remove(arm);
                ModelPartsParticleSystem.resetArm(arm);
                continue;
            }
            // Entries are fetched once and passed to every resolver below, so all decisions in
            // this tick see the same list.
            List<PunchyTuningConfig.CustomAnimationEntry> entries = ToolTuning.getCustomItemAnimation(stack);
            // Any entry that matches the stack and has disable_swim_animation sets suppression,
            // even if it is not the entry chosen for the current type.
            if (hasItemSuppression(stack, entries, true)) {
                // Suppress vanilla swimming rotations while the item is active.
                SWIM_SUPPRESSION.put(arm, true);
            }

            // Consumes this hand's forced action, if any, so a one-shot request is seen by exactly
            // one tick.
            ActionState desiredState = resolveDesiredState(client, arm, stack, entries);
            String type = desiredState.type;

            // Null when neither a tuning entry nor a default clip exists for the type. A null
            // desired clip leads to the stop branch below.
            AnimationClip desired = resolveDesiredClip(client, arm, stack, entries, type);
            // Idle is resolved even while another type is requested, so its clock keeps advancing
            // and it can serve as the secondary overlay.
            AnimationClip idleClip = resolveDesiredClip(client, arm, stack, entries, "idle");
            // Must run before any playback change: it reads the handler's current or secondary
            // clip to pick up the idle time that was still playing after the last tick.
            float idleTime = updateIdleTime(arm, handler, idleClip, ITEM_BASE_DELTA_SECONDS, speed);
            // Uses the same entry selection as resolveDesiredClip, so entry and desired come from
            // the same tuning entry.
            PunchyTuningConfig.CustomAnimationEntry entry = resolveEntry(stack, entries, type, client, arm);
            if (entry != null && entry.isJavaBlock != null) {
                javaBlock = entry.isJavaBlock;
            }
            // Loop-speed settings apply to whatever the handler plays from now on. With no entry
            // they are reset, so a previous item's settings don't carry over.
            if (entry != null) {
                handler.setLoopSpeedParams(entry.loop_speed_max, entry.loop_speed_ramp);
            } else {
                handler.resetLoopSpeedParams();
            }
            if (entry != null && Boolean.TRUE.equals(entry.disable_swim_animation)) {
                // Fully disable swim animation for this item while it is rendered.
                SWIM_SUPPRESSION.put(arm, true);
            }
            // Set again on every tick because one handler serves every item held on the arm.
            // swapTranslationYZ is always true, and javaBlock stays false unless the entry sets
            // isJavaBlock.
            handler.setSwapTranslationYZ(swapTranslationYZ);
            handler.setJavaBlock(javaBlock);
            AnimationClip active = ACTIVE_CLIPS.get(arm);
            String activeType = ACTIVE_TYPES.get(arm);
            // Lets a one-shot clip that neither loops nor holds its last frame play to the end
            // when the new request is idle or has no clip. Example: a swing is active and the next
            // tick asks for idle; while the handler still plays the swing, desired becomes the
            // swing, desired equals active, and no switch happens until the handler stops. A
            // "falling" clip is not held this way and gives way at once.
            boolean allowActiveToFinish = active != null
                && handler.isPlaying()
                && handler.getCurrentClip() == active
                && !active.isLoop()
                && !active.isHoldOnLastFrame()
                && !handler.isForceLooping()
                && (desired == null || "idle".equals(type))
                && !"falling".equals(activeType);
            if (allowActiveToFinish) {
                desired = active;
            }

            // Mesh suppression is judged against the main PoseHandler, not this arm's handler, and
            // is never applied when the stack matches class_1802.field_8378 via method_31574.
            if (!stack.method_31574(net.minecraft.class_1802.field_8378)
                && shouldSuppressMeshAnimation(desired)) {
                // Stops the active clip with the long, slow blend-out. ACTIVE_ENTRIES is left as
                // it was, so a later switch still reads that entry's skip_blend_out.
                if (active != null) {
                    logPlaybackOnce(arm, stack, activeType, active, ACTIVE_ENTRIES.get(arm), null, false, false, "mesh_suppressed");
                    handler.setBlendOutDurationNext(ITEM_BLEND_OUT_SECONDS);
                    handler.setBlendOutSlowNext(ITEM_BLEND_OUT_SLOW);
                    handler.setLooping(false);
                    handler.stopImmediateWithBlendOut();
                    ACTIVE_CLIPS.put(arm, null);
                    ACTIVE_TYPES.remove(arm);
                }
                // The rest of the loop is skipped, so while suppression holds this handler is not
                // ticked and no idle overlay is synced.
                ModelPartsParticleSystem.clearArmAnimationState(arm);
                continue;
            }

            // restart comes only from a consumed forced action and replays the clip even if it is
            // the one already active. A forced idle falls through to normal switching. The
            // previous entry's skip_blend_out, not the new entry's, decides whether the pulse cuts
            // hard.
            if (desiredState.restart && desired != null && !"idle".equals(type)) {
                PunchyTuningConfig.CustomAnimationEntry previousEntry = ACTIVE_ENTRIES.get(arm);
                boolean skipBlendOut = previousEntry != null && Boolean.TRUE.equals(previousEntry.skip_blend_out);
                playActionPulse(handler, desired, entry, skipBlendOut);
                ACTIVE_CLIPS.put(arm, desired);
                ACTIVE_TYPES.put(arm, type);
                ACTIVE_ENTRIES.put(arm, entry);
            } else if (desired != active) {
                PunchyTuningConfig.CustomAnimationEntry activeEntry = ACTIVE_ENTRIES.get(arm);
                // An outgoing entry with skip_blend_out forces the incoming clip to start with no
                // blend-in, whatever the new entry says.
                boolean forceCutFromActive = activeEntry != null && Boolean.TRUE.equals(activeEntry.skip_blend_out);
                if (desired != null) {
                    handler.setActiveArm(null);
                    // A persistent loopOverride wins when it is set. Otherwise only mining,
                    // useItem and idle loop, and every other type plays once.
                    boolean loop = desiredState.loopOverride != null ? desiredState.loopOverride : shouldLoop(desired, type);
                    handler.setLooping(loop);
                    float speedMultiplier = PunchyAnimationManager.clipSpeedMultiplier(desired);
                    // hasPrevious chooses between the transition blend-in and the fresh-start
                    // blend-in, and also picks the "switch" or "start" note.
                    boolean hasPrevious = handler.isPlaying() && handler.getCurrentClip() != null;
                    // Identity test: only the exact clip resolved for idle this tick counts. That
                    // clip starts at the tracked idle time instead of at zero.
                    boolean isIdleDesired = desired == idleClip;
                    boolean skipBlendIn = entry != null && Boolean.TRUE.equals(entry.skip_blend_in);
                    if (forceCutFromActive) {
                        skipBlendIn = true;
                    }
                    if (skipBlendIn) {
                        handler.setBlendInDurationNext(0.0f);
                    }
                    // The immediate and non-immediate paths differ only when nothing was playing.
                    // The immediate path then calls play or playAtTime directly, while the
                    // non-immediate path still uses the blend-from-current calls, with a zero
                    // blend-in.
                    if (desiredState.immediate) {
                        if (hasPrevious) {
                            if (!skipBlendIn) {
                                handler.setBlendInDurationNext(ITEM_BLEND_TRANSITION_SECONDS);
                            }
                            if (isIdleDesired) {
                                // Keep idle in phase instead of stomping back to frame 0.
                                if (skipBlendIn) {
                                    handler.playAtTime(desired, speedMultiplier, true, desired.isHoldOnLastFrame(), idleTime);
                                } else {
                                    handler.playAtTimeWithBlendFromCurrent(desired, speedMultiplier, desired.isHoldOnLastFrame(), idleTime);
                                }
                            } else {
                                if (skipBlendIn) {
                                    handler.play(desired, speedMultiplier, true, desired.isHoldOnLastFrame());
                                } else {
                                    handler.playWithBlendFromCurrentDynamic(desired, speedMultiplier, desired.isHoldOnLastFrame());
                                }
                            }
                        } else {
                            if (!skipBlendIn) {
                                // Zero, so a fresh immediate start snaps in.
                                handler.setBlendInDurationNext(ITEM_BLEND_IN_SECONDS);
                            }
                            if (isIdleDesired) {
                                handler.playAtTime(desired, speedMultiplier, true, desired.isHoldOnLastFrame(), idleTime);
                            } else {
                                handler.play(desired, speedMultiplier, true, desired.isHoldOnLastFrame());
                            }
                        }
                    } else {
                        if (!skipBlendIn) {
                            handler.setBlendInDurationNext(hasPrevious ? ITEM_BLEND_TRANSITION_SECONDS : ITEM_BLEND_IN_SECONDS);
                        }
                        if (isIdleDesired) {
                            // Start idle from aligned time so layered overlays stay in sync.
                            if (skipBlendIn) {
                                handler.playAtTime(desired, speedMultiplier, true, desired.isHoldOnLastFrame(), idleTime);
                            } else {
                                handler.playAtTimeWithBlendFromCurrent(desired, speedMultiplier, desired.isHoldOnLastFrame(), idleTime);
                            }
                        } else {
                            if (skipBlendIn) {
                                handler.play(desired, speedMultiplier, true, desired.isHoldOnLastFrame());
                            } else {
                                handler.playWithBlendFromCurrentDynamic(desired, speedMultiplier, desired.isHoldOnLastFrame());
                            }
                        }
                    }
                    // Notifies the movement state machine only for types other than idle, hand_in
                    // and hand_out that differ from the previous type, so a repeated type or a
                    // return to idle doesn't retrigger it.
                    if (!isIdleDesired && !"hand_in".equals(type) && !"hand_out".equals(type)
                        && (activeType == null || !activeType.equals(type))) {
                        MovementStateMachine.get().triggerActionAnimation(arm);
                    }
                    // Type and entry are recorded after playback starts. ACTIVE_CLIPS is updated
                    // once below, for both the start and the stop branch.
                    ACTIVE_TYPES.put(arm, type);
                    ACTIVE_ENTRIES.put(arm, entry);
                    logPlaybackOnce(arm, stack, type, desired, entry, PunchyTuningConfig.getMixPreferredOptionForEntry(stack, entry), loop, desiredState.immediate, hasPrevious ? "switch" : "start");
                } else if (active != null) {
                    boolean skipBlendOut = activeEntry != null && Boolean.TRUE.equals(activeEntry.skip_blend_out);
                    logPlaybackOnce(arm, stack, activeType, active, activeEntry, PunchyTuningConfig.getMixPreferredOptionForEntry(stack, activeEntry), false, false, skipBlendOut ? "stop_skip_blend" : "stop_blend_out");
                    if (skipBlendOut) {
                        handler.setBlendOutDurationNext(0.0f);
                    } else {
                        handler.setBlendOutDurationNext(ITEM_BLEND_OUT_SECONDS);
                    }
                    handler.setBlendOutSlowNext(ITEM_BLEND_OUT_SLOW);
                    handler.setLooping(false);
                    handler.stopImmediateWithBlendOut();
                    ACTIVE_TYPES.remove(arm);
                    ACTIVE_ENTRIES.remove(arm);
                }
                // Stored even when null, so on the next tick with no clip, active equals desired
                // and nothing is done.
                ACTIVE_CLIPS.put(arm, desired);
            }
            // The field_6182 arm is mirrored on X. applyToParts sets this again because it applies
            // the same handler.
            handler.setMirrorX(arm == net.minecraft.class_1306.field_6182);
            // Uses the clip just stored, so a non-idle clip started this tick gets the idle
            // overlay in the same tick.
            syncIdleOverlay(handler, arm, idleClip, idleTime, ACTIVE_CLIPS.get(arm));
            // Advances the handler by the fixed step after every playback change, so a clip
            // started this tick already moves forward by one step.
            handler.tick(ITEM_BASE_DELTA_SECONDS, speed);
            ModelPartsParticleSystem.onHandlerTick(client, arm, handler);
        }
    }

    /**
     * Applies the item animation to a set of model parts.
     *
     * @param arm which arm to apply
     * @param parts model parts to transform
     * @param partialTicks partial tick time
     */
    public static void applyToParts(net.minecraft.class_1306 arm, Map<String, net.minecraft.class_630> parts, float partialTicks) {
        // Does nothing for a null arm, a null or empty part map, or an arm whose handler tick has
        // not yet created.
        if (arm == null || parts == null || parts.isEmpty()) {
            return;
        }
        PoseHandler handler = HANDLERS.get(arm);
        if (handler == null) {
            return;
        }
        handler.setMirrorX(arm == net.minecraft.class_1306.field_6182);
        // Reads the state left by the last tick; partialTicks is passed through unchanged.
        handler.applyTransformations(parts, partialTicks, true);
    }

    /**
     * Plays a one-shot action clip on the given handler.
     *
     * @param handler pose handler to drive
     * @param clip clip to play
     * @param entry optional tuning entry
     * @param cutFromPrevious whether to cut from previous motion
     */
    public static void playActionPulse(PoseHandler handler, AnimationClip clip,
                                       PunchyTuningConfig.CustomAnimationEntry entry,
                                       boolean cutFromPrevious) {
        // Shared by tick's restart branch and outside callers; it always starts the clip at time
        // zero with speed multiplier 1.
        handler.setActiveArm(null);
        // A hard cut happens when the caller asks for one or when the entry sets skip_blend_in;
        // the clip then starts at once with no blend.
        boolean skip = cutFromPrevious || (entry != null && Boolean.TRUE.equals(entry.skip_blend_in));
        if (skip) {
            handler.play(clip, 1.0f, true, clip.isHoldOnLastFrame());
        } else if (entry != null && Boolean.TRUE.equals(entry.blend_from_current_origin)
            && (handler.isPlaying() || handler.isBlendOutActive())) {
            // With blend_from_current_origin set, and while the handler is playing or still
            // blending out, the clip starts at time zero rebased on the current motion.
            handler.playAtTimeRebasedFromCurrentReturnToOrigin(clip, 1.0f, clip.isHoldOnLastFrame(), 0.0f);
        } else {
            // Default path: a short smooth blend-in measured in real time. The three Next setters
            // come before the play call they configure.
            handler.setBlendInDurationNext(0.15f);
            handler.setBlendInEasingNext(PoseHandler.BlendInEasing.SMOOTH);
            handler.setBlendInRealTimeNext();
            handler.playVariationAtTime(clip, 1.0f, clip.isHoldOnLastFrame(), 0.0f, 0.0f, false);
        }
        // Looping is turned off on the handler after every pulse start.
        handler.setLooping(false);
    }

    /**
     * Resolves the desired clip for a given type and stack.
     *
     * @param client Minecraft client
     * @param arm arm side
     * @param stack current item stack
     * @param type desired action type
     * @return matching clip or {@code null} if unavailable
     */
    private static AnimationClip resolveDesiredClip(
        net.minecraft.class_310 client, net.minecraft.class_1306 arm, net.minecraft.class_1799 stack, String type) {
        // Fetches the stack's entries and delegates.
        return resolveDesiredClip(client, arm, stack, ToolTuning.getCustomItemAnimation(stack), type);
    }

    private static AnimationClip resolveDesiredClip(
        net.minecraft.class_310 client,
        net.minecraft.class_1306 arm,
        net.minecraft.class_1799 stack,
        List<PunchyTuningConfig.CustomAnimationEntry> entries,
        String type) {
        // A null type, as in ActionState.EMPTY, yields no clip.
        if (type == null) {
            return null;
        }
        if (stack == null || stack.method_7960()) {
            return null;
        }
        PunchyTuningConfig.CustomAnimationEntry entry = resolveEntry(stack, entries, type, client, arm);
        String name = resolveEntryName(entry);
        net.minecraft.class_1268 hand = PunchyAnimationManager.getHandForArm(client, arm);
        // The preferred option depends on the chosen entry, so the fallback and named lookups
        // below can pick a different source per entry.
        String preferredOption = PunchyTuningConfig.getMixPreferredOptionForEntry(stack, entry);
            // With no entry, or an entry with no usable name, the type's default clip is used, so
            // an item without tuning still animates when its type has one.
            if (name == null || name.isBlank()) {
                // Fall back to the type's default clip.
                PunchyAnimationManager.ClipResolution fallback = PunchyAnimationManager.resolveTypeFallbackClipWithSource(type, client, hand, preferredOption);
                if (fallback != null && fallback.clip() != null) {
                    logResolutionOnce(arm, stack, type, type, preferredOption, entry, fallback);
                    return fallback.clip();
                }
                return null;
            }
        // Arm-specific variants are tried first: the name plus _left for the field_6182 arm,
        // otherwise _right. Example: an entry named swing on that arm looks up swing_left, then
        // plain swing if swing_left has no clip.
        if (arm != null) {
            String suffix = (arm == net.minecraft.class_1306.field_6182) ? "_left" : "_right";
                PunchyAnimationManager.ClipResolution handResolution =
                    PunchyAnimationManager.resolveNamedClipWithSource(name + suffix, client, hand, preferredOption);
                if (handResolution != null && handResolution.clip() != null) {
                    logResolutionOnce(arm, stack, type, name + suffix, preferredOption, entry, handResolution);
                    return handResolution.clip();
                }
        }
        // Returns null when the named clip has no match. Unlike the unnamed case, there is no
        // fallback to the type's default clip.
        PunchyAnimationManager.ClipResolution resolution = PunchyAnimationManager.resolveNamedClipWithSource(name, client, hand, preferredOption);
        if (resolution != null && resolution.clip() != null) {
            logResolutionOnce(arm, stack, type, name, preferredOption, entry, resolution);
            return resolution.clip();
        }
        return null;
    }

    private static void logResolutionOnce(
        net.minecraft.class_1306 arm,
        net.minecraft.class_1799 stack,
        String type,
        String clipLookupName,
        String preferredOption,
        PunchyTuningConfig.CustomAnimationEntry entry,
        PunchyAnimationManager.ClipResolution resolution) {
    }

    private static void logPlaybackOnce(
        net.minecraft.class_1306 arm,
        net.minecraft.class_1799 stack,
        String type,
        AnimationClip clip,
        PunchyTuningConfig.CustomAnimationEntry entry,
        String preferredOption,
        boolean loop,
        boolean immediate,
        String note) {
    }

    /**
     * Keeps an idle clock per arm in clip time. It takes the handler's own time when idle is
     * playing as the primary or secondary clip, and otherwise advances the clock itself.
     */
    private static float updateIdleTime(net.minecraft.class_1306 arm, PoseHandler handler, AnimationClip idleClip,
                                        float baseDeltaSeconds, float speed) {
        // No idle clip clears the arm's tracking and reports zero.
        if (idleClip == null) {
            IDLE_CLIPS.remove(arm);
            IDLE_TIMES.remove(arm);
            return 0.0f;
        }
        // put returns the prior clip, so a single map call both records the clip and detects a
        // change.
        AnimationClip previous = IDLE_CLIPS.put(arm, idleClip);
        Float stored = IDLE_TIMES.get(arm);
        float idleTime = stored == null ? 0.0f : stored;
        if (previous != idleClip) {
            // Ensure idle always starts at frame 0 for a new idle clip.
            idleTime = 0.0f;
        }
        // When the handler already plays idle, its time wins, so the tracked clock matches what is
        // shown.
        if (handler != null && handler.isPlaying() && handler.getCurrentClip() == idleClip) {
            idleTime = handler.getCurrentTime();
        } else if (handler != null && handler.getSecondaryClip() == idleClip) {
            idleTime = handler.getSecondaryTime();
        } else {
            // Example: with the 0.05 step, speed 1 and a clip multiplier of 2, the clock moves by
            // 0.1 seconds of clip time.
            float delta = baseDeltaSeconds * speed * PunchyAnimationManager.clipSpeedMultiplier(idleClip);
            idleTime = advanceLoopTime(idleClip, idleTime, delta);
        }
        IDLE_TIMES.put(arm, idleTime);
        return idleTime;
    }

    private static void syncIdleOverlay(PoseHandler handler, net.minecraft.class_1306 arm,
                                        AnimationClip idleClip, float idleTime, AnimationClip primaryClip) {
        if (handler == null) {
            return;
        }
        // No overlay when there is no idle clip, no active clip, or when idle itself is the
        // primary clip; any leftover secondary clip is cleared.
        if (idleClip == null || primaryClip == null || primaryClip == idleClip) {
            if (handler.getSecondaryClip() != null) {
                handler.clearSecondaryClip();
            }
            return;
        }
        // Reassigned only when the secondary clip changes, so an overlay that is already running
        // keeps its own clock.
        if (handler.getSecondaryClip() != idleClip) {
            // Warm up the idle overlay at its current loop time to avoid phase flips.
            handler.setSecondaryClipAtTime(idleClip, arm, PunchyAnimationManager.clipSpeedMultiplier(idleClip), idleTime);
        }
        // Set on every tick while the overlay is present.
        handler.setSecondaryCompatIdle(true);
    }

    /**
     * Moves a clip time forward by delta, wrapping for looping clips and clamping at the clip
     * length otherwise.
     */
    private static float advanceLoopTime(AnimationClip clip, float time, float delta) {
        if (clip == null) {
            return 0.0f;
        }
        float length = clip.getLength();
        // A zero or negative length gives time zero, which also avoids the NaN that a float modulo
        // by zero would produce.
        if (length <= 0.0f) {
            return 0.0f;
        }
        float next = time + delta;
        if (clip.isLoop()) {
            // Example: length 2.0, time 1.9 and delta 0.3 give 2.2 % 2.0 = 0.2. Java's % keeps the
            // sign of the dividend, so a negative sum is shifted back into range.
            next = next % length;
            if (next < 0.0f) {
                next += length;
            }
            return next;
        }
        // Non-looping clips stop at their end: 1.9 plus 0.3 with length 2.0 yields 2.0.
        return Math.min(next, length);
    }

    /**
     * Resolves the desired item action state for the given stack.
     *
     * @param client game client
     * @param arm arm side
     * @param stack current item stack
     * @return desired action state
     */
    private static ActionState resolveDesiredState(net.minecraft.class_310 client, net.minecraft.class_1306 arm, net.minecraft.class_1799 stack) {
        // Fetches the stack's entries and delegates.
        return resolveDesiredState(client, arm, stack, ToolTuning.getCustomItemAnimation(stack));
    }

    private static ActionState resolveDesiredState(net.minecraft.class_310 client, net.minecraft.class_1306 arm,
                                                   net.minecraft.class_1799 stack,
                                                   List<PunchyTuningConfig.CustomAnimationEntry> entries) {
        // EMPTY has a null type, which resolveDesiredClip turns into no clip, so tick stops any
        // active clip.
        if (client == null || client.field_1724 == null) {
            return ActionState.EMPTY;
        }
        if (!shouldAnimateArm(arm)) {
            return ActionState.EMPTY;
        }

        // Ephemeral action takes priority (one-shot)
        ForcedAction forced = consumeForcedTypeForArm(client, arm);
        if (forced != null) {
            // Only this path sets restart, which makes tick replay the clip even when it is
            // unchanged. The type falls back to idle when the item has neither an entry nor a
            // default clip for the forced type.
            return new ActionState(resolveTypeWithFallback(stack, entries, forced.type), null, forced.immediate, true);
        }

        // Persistent action overrides idle if present
        PersistentAction persistent = getPersistentForArm(client, arm);
        if (persistent != null) {
            // Only persistent actions carry a loopOverride. The map entry is not consumed, so the
            // same action is returned on every tick until it is cleared.
            return new ActionState(resolveTypeWithFallback(stack, entries, persistent.type), persistent.loopOverride, persistent.immediate);
        }

        // With nothing queued this asks for idle. The result is null when the item has no idle
        // entry and no default idle clip.
        return new ActionState(resolveTypeWithFallback(stack, entries, "idle"), null, false);
    }

    /**
     * remove both reads and consumes the action, so each forced action is used once, by the arm
     * that maps to its hand on that tick.
     */
    private static ForcedAction consumeForcedTypeForArm(net.minecraft.class_310 client, net.minecraft.class_1306 arm) {
        return FORCED_TYPES.remove(PunchyAnimationManager.getHandForArm(client, arm));
    }

    /**
     * Plain get: the persistent action stays in place.
     */
    private static PersistentAction getPersistentForArm(net.minecraft.class_310 client, net.minecraft.class_1306 arm) {
        return PERSISTENT_ACTIONS.get(PunchyAnimationManager.getHandForArm(client, arm));
    }

    /**
     * Rejects only a null arm.
     */
    private static boolean shouldAnimateArm(net.minecraft.class_1306 arm) {
        if (arm == null) {
            return false;
        }
        return true;
    }

    /**
     * Resolves the active item stack for the given arm.
     *
     * @param client game client
     * @param arm arm side
     * @return item stack for the arm, or empty stack if unavailable
     */
    private static net.minecraft.class_1799 resolveStack(net.minecraft.class_310 client, net.minecraft.class_1306 arm) {
        // Without a player this returns class_1799.field_8037 rather than null, so callers can
        // test method_7960 without a null check.
        if (client == null || client.field_1724 == null) {
            return net.minecraft.class_1799.field_8037;
        }
        // The field_6183 arm takes method_6047's stack when method_6068 equals field_6183,
        // otherwise method_6079's. The other arm takes the opposite, so the two arms always split
        // the two stacks; the stack passes through PunchyAnimationManager.resolveRenderStack, so
        // it is the one the hand draws.
        boolean mainRight = client.field_1724.method_6068() == net.minecraft.class_1306.field_6183;
        boolean main = (arm == net.minecraft.class_1306.field_6183) == mainRight;
        return PunchyAnimationManager.resolveRenderStack(client.field_1724, arm,
            main ? client.field_1724.method_6047() : client.field_1724.method_6079());
    }

    /**
     * Checks whether a particular action type should loop.
     *
     * @param clip clip to check
     * @param type action type
     * @return {@code true} if the clip should loop
     */
    private static boolean shouldLoop(AnimationClip clip, String type) {
        // Types are matched exactly here, without normalizeType, so "use_item" would not loop even
        // though entry lookup treats it like useItem.
        if (clip == null) {
            return false;
        }
        if (type == null) {
            return false;
        }
        if ("mining".equals(type) || "useItem".equals(type)) {
            return true;
        }
        return "idle".equals(type);
    }

    /**
     * Suppression needs one of the four mesh effects on the clip, and the main PoseHandler must
     * currently be playing this exact clip instance.
     */
    private static boolean shouldSuppressMeshAnimation(AnimationClip desired) {
        if (desired == null) {
            return false;
        }
        if (!desired.hasEffectAny("suppress_mesh_animation")
            && !desired.hasEffectAny("start_mesh_animation")
            && !desired.hasEffectAny("loadstart")
            && !desired.hasEffectAny("load_start")) {
            return false;
        }
        AnimationClip poseClip = PunchyAnimationManager.POSE_HANDLER.getCurrentClip();
        if (poseClip == null || poseClip != desired) {
            return false;
        }
        // Compares the latest suppress marker with the latest start or load marker up to the
        // current time. Example: suppress at 0.2 and loadstart at 0.5; at time 0.3 lastStart is
        // negative infinity, so suppression holds; at 0.6, 0.2 > 0.5 is false and lastStart is not
        // negative, so it ends.
        float time = PunchyAnimationManager.POSE_HANDLER.getCurrentTime();
        float lastSuppress = getLastEffectTime(desired, "suppress_mesh_animation", time);
        float lastStart = getLastEffectTime(desired, "start_mesh_animation", time);
        lastStart = Math.max(lastStart, getLastEffectTime(desired, "loadstart", time));
        lastStart = Math.max(lastStart, getLastEffectTime(desired, "load_start", time));
        if (lastSuppress > lastStart) {
            return true;
        }
        // If no start/load effects are present, keep suppression until explicitly started.
        return lastStart < 0.0f;
    }

    private static float getLastEffectTime(AnimationClip clip, String effect, float time) {
        if (clip == null || effect == null || effect.isEmpty()) {
            return Float.NEGATIVE_INFINITY;
        }
        // An effect set on the whole clip rather than at a timeline point counts as infinitely
        // recent and beats any timed marker. Two clip-wide effects tie, and the suppress > start
        // test then fails.
        if (clip.hasEffect(effect)) {
            return Float.POSITIVE_INFINITY;
        }
        float lastTime = Float.NEGATIVE_INFINITY;
        // Goes through the timeline entries returned up to the given time; the last matching entry
        // in iteration order wins.
        for (java.util.Map.Entry<Float, Set<String>> entry : clip.getTimelineEffectsUpTo(time)) {
            if (entry.getValue().contains(effect)) {
                lastTime = entry.getKey();
            }
        }
        return lastTime;
    }

    /**
     * Resolves the desired type with fallbacks applied.
     *
     * @param stack current item stack
     * @param type requested type
     * @return resolved type or {@code null} if no fallback applies
     */
    private static String resolveTypeWithFallback(net.minecraft.class_1799 stack, String type) {
        // Fetches the stack's entries and delegates.
        return resolveTypeWithFallback(stack, ToolTuning.getCustomItemAnimation(stack), type);
    }

    private static String resolveTypeWithFallback(net.minecraft.class_1799 stack,
                                                  List<PunchyTuningConfig.CustomAnimationEntry> entries,
                                                  String type) {
        if (type == null || type.isBlank()) {
            return null;
        }
        // Uses the stack-level preferred option, since no entry has been chosen yet.
        String preferredOption = PunchyTuningConfig.getMixPreferredOptionForStack(stack);
        // Prefer the requested action; fall back to idle if this type is missing.
        if (hasEntry(stack, entries, type) || PunchyAnimationManager.hasTypeFallbackClip(type, preferredOption)) {
            return type;
        }
        // Example: a mining request on an item that has only an idle entry and no default mining
        // clip resolves to idle; if idle also has neither, the result is null.
        if (!"idle".equals(type) && (hasEntry(stack, entries, "idle")
            || PunchyAnimationManager.hasTypeFallbackClip("idle", preferredOption))) {
            return "idle";
        }
        return null;
    }

    private static PunchyTuningConfig.CustomAnimationEntry resolveEntry(
        net.minecraft.class_1799 stack, String targetType, net.minecraft.class_310 client, net.minecraft.class_1306 arm) {
        // Fetches the stack's entries and delegates.
        return resolveEntry(stack, ToolTuning.getCustomItemAnimation(stack), targetType, client, arm);
    }

    private static PunchyTuningConfig.CustomAnimationEntry resolveEntry(net.minecraft.class_1799 stack,
                                                                        List<PunchyTuningConfig.CustomAnimationEntry> entries,
                                                                        String targetType,
                                                                        net.minecraft.class_310 client,
                                                                        net.minecraft.class_1306 arm) {
        if (stack == null || stack.method_7960() || targetType == null || targetType.isBlank()) {
            return null;
        }
        // No entries gives null, and resolveDesiredClip then tries the type's default clip.
        if (entries == null || entries.isEmpty()) {
            logEntrySelectionOnce(arm, stack, targetType, entries, null, "no_entries");
            return null;
        }
        // Types are compared after normalizeType, so "Use_Item", "use-item" and "useitem" select
        // the same entries.
        String normalizedTarget = normalizeType(targetType);
        PunchyTuningConfig.CustomAnimationEntry bestTriggered = null;
        int bestTriggeredScore = -1;
        PunchyTuningConfig.CustomAnimationEntry bestFallback = null;
        int bestFallbackScore = -1;
        for (PunchyTuningConfig.CustomAnimationEntry entry : entries) {
            if (entry == null || entry.type == null || !normalizedTarget.equals(normalizeType(entry.type))) {
                continue;
            }
            // An entry with an items list applies only to the listed ids or tags; an entry with no
            // list applies to any item.
            if (entry.items != null && !entry.items.isEmpty() && !matchesItemList(stack, entry.items)) {
                continue;
            }
            // The entry's conditions and all of its world triggers must pass before it is scored.
            if (!matchesWorldTriggers(entry, client, arm)) {
                continue;
            }
            // Any matching entry with triggers beats every trigger-free one. Among entries with
            // triggers, the higher count wins, and ties keep the earlier entry because the test is
            // strictly greater. Example: matching entries with 0, 1 and 2 triggers give the
            // 2-trigger one; if only the trigger-free one matches, it is used.
            int score = triggerSpecificityScore(entry);
            if (score > 0) {
                if (score > bestTriggeredScore) {
                    bestTriggered = entry;
                    bestTriggeredScore = score;
                }
            } else if (score > bestFallbackScore) {
                bestFallback = entry;
                bestFallbackScore = score;
            }
        }
        PunchyTuningConfig.CustomAnimationEntry resolved = (bestTriggered != null) ? bestTriggered : bestFallback;
        logEntrySelectionOnce(arm, stack, targetType, entries, resolved, (bestTriggered != null) ? "triggered" : "fallback");
        return resolved;
    }

    private static void logEntrySelectionOnce(
        net.minecraft.class_1306 arm,
        net.minecraft.class_1799 stack,
        String targetType,
        List<PunchyTuningConfig.CustomAnimationEntry> entries,
        PunchyTuningConfig.CustomAnimationEntry resolved,
        String reason) {
    }

    /**
     * Takes the first non-blank of animation, name and var_1, trimmed. Returns null when none is
     * set.
     */
    private static String resolveEntryName(PunchyTuningConfig.CustomAnimationEntry entry) {
        if (entry == null) {
            return null;
        }
        if (entry.animation != null && !entry.animation.isBlank()) {
            return entry.animation.trim();
        }
        if (entry.name != null && !entry.name.isBlank()) {
            return entry.name.trim();
        }
        if (entry.var_1 != null && !entry.var_1.isBlank()) {
            return entry.var_1.trim();
        }
        return null;
    }

    /**
     * Fetches the stack's entries and delegates.
     */
    private static boolean hasEntry(net.minecraft.class_1799 stack, String targetType) {
        return hasEntry(stack, ToolTuning.getCustomItemAnimation(stack), targetType);
    }

    private static boolean hasEntry(net.minecraft.class_1799 stack,
                                    List<PunchyTuningConfig.CustomAnimationEntry> entries,
                                    String targetType) {
        if (stack == null || stack.method_7960() || targetType == null || targetType.isBlank()) {
            return false;
        }
        if (entries == null || entries.isEmpty()) {
            return false;
        }
        String normalizedTarget = normalizeType(targetType);
        for (PunchyTuningConfig.CustomAnimationEntry entry : entries) {
            if (entry == null || entry.type == null || !normalizedTarget.equals(normalizeType(entry.type))) {
                continue;
            }
            // An entry of the right type counts only when it has a usable name. An unnamed entry
            // therefore doesn't stop resolveTypeWithFallback from checking the default clip.
            String name = resolveEntryName(entry);
            if (name != null && !name.isBlank()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Lowercases with the root locale and removes underscores, hyphens and spaces. Example: "
     * Hand_Out " becomes "handout". Null maps to the empty string.
     */
    private static String normalizeType(String type) {
        if (type == null) {
            return "";
        }
        return type.trim().toLowerCase(java.util.Locale.ROOT)
            .replace("_", "")
            .replace("-", "")
            .replace(" ", "");
    }

    /**
     * Reflects the latest tick pass. It is false for a null arm and before the first tick that had
     * a player.
     */
    public static boolean isSwimSuppressed(net.minecraft.class_1306 arm) {
        if (arm == null) {
            return false;
        }
        return Boolean.TRUE.equals(SWIM_SUPPRESSION.get(arm));
    }

    private static boolean hasItemSuppression(net.minecraft.class_1799 stack, boolean swim) {
        return hasItemSuppression(stack, ToolTuning.getCustomItemAnimation(stack), swim);
    }

    /**
     * Scans every entry that matches the item, of any type, without checking conditions or world
     * triggers.
     */
    private static boolean hasItemSuppression(net.minecraft.class_1799 stack,
                                              List<PunchyTuningConfig.CustomAnimationEntry> entries,
                                              boolean swim) {
        if (stack == null || stack.method_7960()) {
            return false;
        }
        if (entries == null || entries.isEmpty()) {
            return false;
        }
        for (PunchyTuningConfig.CustomAnimationEntry entry : entries) {
            if (entry == null) {
                continue;
            }
            if (entry.items != null && !entry.items.isEmpty() && !matchesItemList(stack, entry.items)) {
                continue;
            }
            // Only the swim flag is checked, so with swim false this always returns false.
            if (swim && Boolean.TRUE.equals(entry.disable_swim_animation)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts how many of the six trigger fields are set, from 0 to 6; their values don't affect
     * the score.
     */
    private static int triggerSpecificityScore(PunchyTuningConfig.CustomAnimationEntry entry) {
        if (entry == null) {
            return 0;
        }
        int score = 0;
        if (entry.in_water != null) {
            score++;
        }
        if (entry.inside_water != null) {
            score++;
        }
        if (entry.block_detection != null) {
            score++;
        }
        if (entry.weather_detection != null) {
            score++;
        }
        if (entry.time_detection != null) {
            score++;
        }
        if (entry.biome_detection != null) {
            score++;
        }
        return score;
    }

    private static boolean matchesWorldTriggers(PunchyTuningConfig.CustomAnimationEntry entry,
                                                net.minecraft.class_310 client,
                                                net.minecraft.class_1306 arm) {
        if (entry == null) {
            return false;
        }
        // Conditions (when, unless, requires_mods) are checked through Hooks before any world
        // state is read.
        if (!punchy.client.api.Hooks.entryAllows(entry.when, entry.unless, entry.requires_mods)) {
            return false;
        }
        return matchesWorldTriggersBase(entry, client, arm);
    }

    private static boolean matchesWorldTriggersBase(PunchyTuningConfig.CustomAnimationEntry entry,
                                                    net.minecraft.class_310 client,
                                                    net.minecraft.class_1306 arm) {
        if (entry == null) {
            return false;
        }
        // An entry with no trigger fields matches anywhere, even with no player or level.
        if (entry.in_water == null
            && entry.inside_water == null
            && entry.block_detection == null
            && entry.weather_detection == null
            && entry.time_detection == null
            && entry.biome_detection == null) {
            return true;
        }
        // An entry with triggers never matches without both a player and a level.
        if (client == null || client.field_1724 == null) {
            return false;
        }
        net.minecraft.class_746 player = client.field_1724;
        net.minecraft.class_1937 level = client.field_1687;
        if (level == null) {
            return false;
        }
        // in_water uses the wider contact test below, while inside_water uses only method_5777, so
        // the two can disagree.
        if (entry.in_water != null) {
            if (entry.in_water != isInWaterContact(level, player)) {
                return false;
            }
        }
        if (entry.inside_water != null) {
            boolean inside = player.method_5777(net.minecraft.class_3486.field_15517);
            if (entry.inside_water != inside) {
                return false;
            }
        }
        // Every trigger that is set must hold, and the first failure rejects the entry. Block and
        // biome triggers are measured from the player's method_24515 position.
        if (entry.weather_detection != null
            && !matchesWeather(entry.weather_detection, level)) {
            return false;
        }
        if (entry.time_detection != null
            && !matchesTime(entry.time_detection, level)) {
            return false;
        }
        if (entry.block_detection != null
            && !matchesBlock(entry.block_detection, level, player.method_24515())) {
            return false;
        }
        if (entry.biome_detection != null
            && !matchesBiome(entry.biome_detection, level, player.method_24515())) {
            return false;
        }
        return true;
    }

    /**
     * True when method_5799 or method_5777 holds for the player, or when any of 27 sample points
     * has a matching fluid. The points use 3 heights (plus 0.05, 0.6 and 1.1) and x and z offsets
     * of 0 and ±0.3 around the player.
     */
    private static boolean isInWaterContact(net.minecraft.class_1937 level, net.minecraft.class_1657 player) {
        if (level == null || player == null) {
            return false;
        }
        if (player.method_5799() || player.method_5777(net.minecraft.class_3486.field_15517)) {
            return true;
        }
        double x = player.method_23317();
        double y = player.method_23318();
        double z = player.method_23321();
        double[] ys = new double[] {y + 0.05, y + 0.6, y + 1.1};
        double[] xs = new double[] {x, x - 0.3, x + 0.3};
        double[] zs = new double[] {z, z - 0.3, z + 0.3};
        for (double sampleY : ys) {
            for (double sampleX : xs) {
                for (double sampleZ : zs) {
                    // Converts each sample point to a block position and checks the fluid there;
                    // it returns at the first hit.
                    if (level.method_8316(net.minecraft.class_2338.method_49637(sampleX, sampleY, sampleZ))
                        .method_15767(net.minecraft.class_3486.field_15517)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Each flag that is set must equal the level's state, and clear means neither raining nor
     * thundering. Example: raining=true together with clear=true can never match.
     */
    private static boolean matchesWeather(PunchyTuningConfig.WeatherDetection weather, net.minecraft.class_1937 level) {
        if (weather == null || level == null) {
            return true;
        }
        boolean raining = level.method_8419();
        boolean thundering = level.method_8546();
        if (weather.raining != null && weather.raining != raining) {
            return false;
        }
        if (weather.thundering != null && weather.thundering != thundering) {
            return false;
        }
        if (weather.clear != null) {
            boolean clear = !raining && !thundering;
            if (weather.clear != clear) {
                return false;
            }
        }
        return true;
    }

    private static boolean matchesTime(PunchyTuningConfig.TimeDetection time, net.minecraft.class_1937 level) {
        if (time == null || level == null) {
            return true;
        }
        // A value of -1 marks an unset bound. A range with at least two values overrides min and
        // max.
        int min = (time.min != null) ? time.min : -1;
        int max = (time.max != null) ? time.max : -1;
        if (time.range != null && time.range.size() >= 2) {
            min = time.range.get(0);
            max = time.range.get(1);
        }
        // With both bounds unset, the time always matches.
        if (min < 0 && max < 0) {
            return true;
        }
        // The check uses day time modulo 24000. A negative bound makes its side open-ended.
        int dayTime = (int) (level.method_8532() % 24000L);
        if (min < 0) {
            return dayTime <= max;
        }
        if (max < 0) {
            return dayTime >= min;
        }
        if (min <= max) {
            return dayTime >= min && dayTime <= max;
        }
        // min greater than max wraps around. Example: min 13000 and max 1000 match 20000 and 500
        // but not 5000.
        return dayTime >= min || dayTime <= max;
    }

    private static boolean matchesBlock(PunchyTuningConfig.BlockDetection block,
                                        net.minecraft.class_1937 level,
                                        net.minecraft.class_2338 origin) {
        if (block == null || level == null || origin == null) {
            return true;
        }
        // A blocks list takes precedence over a single block. With no targets at all, the trigger
        // matches.
        List<String> targets = block.blocks;
        if ((targets == null || targets.isEmpty()) && block.block != null) {
            targets = List.of(block.block);
        }
        if (targets == null || targets.isEmpty()) {
            return true;
        }
        // A negative radius is clamped to zero. The search is a cube of side 2r+1 around the
        // offset origin; for example, radius 1 checks 27 positions and stops at the first match.
        int radius = (block.radius != null) ? Math.max(0, block.radius) : 0;
        int offX = (block.offsetX != null) ? block.offsetX : 0;
        int offY = (block.offsetY != null) ? block.offsetY : 0;
        int offZ = (block.offsetZ != null) ? block.offsetZ : 0;
        net.minecraft.class_2338 center = origin.method_10069(offX, offY, offZ);
        if (radius == 0) {
            return matchesBlockList(level.method_8320(center), targets);
        }
        // A single mutable position is reused for the whole scan instead of creating one per cell.
        net.minecraft.class_2338.class_2339 cursor = new net.minecraft.class_2338.class_2339();
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dy = -radius; dy <= radius; dy++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    cursor.method_10103(center.method_10263() + dx, center.method_10264() + dy, center.method_10260() + dz);
                    if (matchesBlockList(level.method_8320(cursor), targets)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static boolean matchesBiome(PunchyTuningConfig.BiomeDetection biome,
                                        net.minecraft.class_1937 level,
                                        net.minecraft.class_2338 origin) {
        if (biome == null || level == null || origin == null) {
            return true;
        }
        // Same precedence as for blocks: a biomes list wins over a single biome, and no targets
        // means a match.
        List<String> targets = biome.biomes;
        if ((targets == null || targets.isEmpty()) && biome.biome != null) {
            targets = List.of(biome.biome);
        }
        if (targets == null || targets.isEmpty()) {
            return true;
        }
        // Same cube search as matchesBlock, around the origin shifted by the offsets.
        int radius = (biome.radius != null) ? Math.max(0, biome.radius) : 0;
        int offX = (biome.offsetX != null) ? biome.offsetX : 0;
        int offY = (biome.offsetY != null) ? biome.offsetY : 0;
        int offZ = (biome.offsetZ != null) ? biome.offsetZ : 0;
        net.minecraft.class_2338 center = origin.method_10069(offX, offY, offZ);
        if (radius == 0) {
            return matchesBiomeList(level, center, targets);
        }
        net.minecraft.class_2338.class_2339 cursor = new net.minecraft.class_2338.class_2339();
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dy = -radius; dy <= radius; dy++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    cursor.method_10103(center.method_10263() + dx, center.method_10264() + dy, center.method_10260() + dz);
                    if (matchesBiomeList(level, cursor, targets)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Entries starting with # are read as biome tags, others as biome keys. Blank entries, and
     * entries whose parse returns null, are skipped.
     */
    private static boolean matchesBiomeList(net.minecraft.class_1937 level,
                                            net.minecraft.class_2338 pos,
                                            List<String> targets) {
        if (level == null || pos == null || targets == null || targets.isEmpty()) {
            return false;
        }
        net.minecraft.class_6880<net.minecraft.class_1959> holder = level.method_23753(pos);
        for (String entry : targets) {
            if (entry == null || entry.isBlank()) {
                continue;
            }
            String trimmed = entry.trim();
            if (trimmed.startsWith("#")) {
                net.minecraft.class_2960 tagId = net.minecraft.class_2960.method_12829(trimmed.substring(1));
                if (tagId != null) {
                    net.minecraft.class_6862<net.minecraft.class_1959> tag = net.minecraft.class_6862.method_40092(net.minecraft.class_7924.field_41236, tagId);
                    if (holder.method_40220(tag)) {
                        return true;
                    }
                }
            } else {
                net.minecraft.class_2960 parsed = net.minecraft.class_2960.method_12829(trimmed);
                if (parsed != null) {
                    net.minecraft.class_5321<net.minecraft.class_1959> key = net.minecraft.class_5321.method_29179(net.minecraft.class_7924.field_41236, parsed);
                    if (holder.method_40225(key)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Plain entries compare the parsed id's string with the block's registry id string; # entries
     * are read as block tags.
     */
    private static boolean matchesBlockList(net.minecraft.class_2680 state, List<String> targets) {
        if (state == null || targets == null || targets.isEmpty()) {
            return false;
        }
        net.minecraft.class_2960 id = net.minecraft.class_7923.field_41175.method_10221(state.method_26204());
        String current = id == null ? null : id.toString();
        for (String entry : targets) {
            if (entry == null || entry.isBlank()) {
                continue;
            }
            String trimmed = entry.trim();
            if (trimmed.startsWith("#")) {
                net.minecraft.class_2960 tagId = net.minecraft.class_2960.method_12829(trimmed.substring(1));
                if (tagId != null) {
                    net.minecraft.class_6862<net.minecraft.class_2248> tag = net.minecraft.class_6862.method_40092(net.minecraft.class_7924.field_41254, tagId);
                    if (state.method_26164(tag)) {
                        return true;
                    }
                }
            } else {
                net.minecraft.class_2960 parsed = net.minecraft.class_2960.method_12829(trimmed);
                if (parsed != null && current != null && current.equals(parsed.toString())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same matching rules as matchesBlockList, applied to the item's registry id and item tags.
     * Callers treat a missing or empty list as matching every item and never pass one here.
     */
    private static boolean matchesItemList(net.minecraft.class_1799 stack, List<String> items) {
        if (stack == null || stack.method_7960() || items == null || items.isEmpty()) {
            return false;
        }
        net.minecraft.class_2960 itemId = net.minecraft.class_7923.field_41178.method_10221(stack.method_7909());
        if (itemId == null) {
            return false;
        }
        String current = itemId.toString();
        for (String entry : items) {
            if (entry == null || entry.isBlank()) {
                continue;
            }
            String trimmed = entry.trim();
            if (trimmed.startsWith("#")) {
                net.minecraft.class_2960 tagId = net.minecraft.class_2960.method_12829(trimmed.substring(1));
                if (tagId != null) {
                    net.minecraft.class_6862<net.minecraft.class_1792> tag = net.minecraft.class_6862.method_40092(net.minecraft.class_7924.field_41197, tagId);
                    if (stack.method_31573(tag)) {
                        return true;
                    }
                }
            } else {
                net.minecraft.class_2960 parsed = net.minecraft.class_2960.method_12829(trimmed);
                if (parsed != null && current.equals(parsed.toString())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A null type means no clip; restart is set only on the forced-action path.
     */
    private record ActionState(String type, Boolean loopOverride, boolean immediate, boolean restart) {
        /**
         * The three-argument form is used for persistent and idle states, so those never restart.
         */
        ActionState(String type, Boolean loopOverride, boolean immediate) {
            this(type, loopOverride, immediate, false);
        }
        private static final ActionState EMPTY = new ActionState(null, null, false);
    }

    /**
     * Queued per hand until tick removes it on the next pass for the arm that maps to that hand.
     */
    private record ForcedAction(String type, boolean immediate) {}

    /**
     * A null loopOverride makes tick fall back to shouldLoop.
     */
    private record PersistentAction(String type, Boolean loopOverride, boolean immediate) {}
}
