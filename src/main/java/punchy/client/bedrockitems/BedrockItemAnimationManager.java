/*
 * Animates Bedrock item models per arm from the model_parts_animation entries of each held item's
 * definition. Each tick works out, per arm, the stack and its definition, and the wanted action
 * type: a queued one-shot, a persistent type, a staged useItem_v2 phase, eating or drinking, a
 * charge or held use, or idle. It then picks the best entry by type, item list and world triggers,
 * resolves that entry's clip with an arm variant, and starts, keeps, blends or stops it on the
 * arm's own PoseHandler, with idle as an underlay and sound events. State lives in static maps
 * keyed by arm or hand, plus one shared tick counter. applyToParts poses parts only after tick has
 * created the arm's handler.
 */
package punchy.client.bedrockitems;

import java.lang.reflect.Method;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import net.minecraft.class_1268;
import net.minecraft.class_1306;
import net.minecraft.class_1657;
import net.minecraft.class_1753;
import net.minecraft.class_1764;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1835;
import net.minecraft.class_1839;
import net.minecraft.class_1937;
import net.minecraft.class_1959;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3486;
import net.minecraft.class_5321;
import net.minecraft.class_630;
import net.minecraft.class_6862;
import net.minecraft.class_6880;
import net.minecraft.class_746;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_9334;

import punchy.client.animation.ItemAnimationManager;
import punchy.client.animation.PoseHandler;
import punchy.client.animation.PunchyAnimationManager;
import punchy.client.animation.data.AnimationClip;
import punchy.client.api.WorldTriggerMemo;
import punchy.client.modelparts.ModelPartsParticleSystem;
import punchy.client.state.AttackActionTracker;
import punchy.client.state.ConsumeStateMachine;
import punchy.client.state.HandEquipStateMachine;
import punchy.client.state.MovementStateMachine;
import punchy.client.state.SpearStateMachine;
import punchy.client.state.UseItemStateMachine;
import punchy.config.PunchyConfig;
import punchy.config.PunchyTuningConfig;

/**
 * Applies item model_parts_animation entries for Bedrock item models.
 */
public final class BedrockItemAnimationManager {
    /**
     * One PoseHandler per arm, created on the first tick that reaches the arm and reused
     * afterwards; applyToParts returns early for an arm until tick has put one here.
     */
    private static final EnumMap<class_1306, PoseHandler> HANDLERS = new EnumMap<>(class_1306.class);
    /**
     * Clip the arm is meant to be playing. It is compared by identity with the newly resolved clip
     * to decide whether to start, keep or stop. A null value or no mapping means nothing is
     * active.
     */
    private static final EnumMap<class_1306, AnimationClip> ACTIVE_CLIPS = new EnumMap<>(class_1306.class);
    /**
     * Last clip whose sound events were fired and, in SOUND_TIMES, the clip time up to which they
     * fired; together they keep each event from firing twice.
     */
    private static final EnumMap<class_1306, AnimationClip> SOUND_CLIPS = new EnumMap<>(class_1306.class);
    private static final EnumMap<class_1306, Float> SOUND_TIMES = new EnumMap<>(class_1306.class);
    /**
     * Resolved action type that goes with ACTIVE_CLIPS. A type change with the same clip only
     * updates identity, while a change with a new clip triggers a new play.
     */
    private static final EnumMap<class_1306, String> ACTIVE_TYPES = new EnumMap<>(class_1306.class);
    /**
     * Entry resolved for the arm on the last tick that was not waiting for a blend-out. Its
     * skip_blend_out decides whether the next switch cuts, and getActiveEntry exposes it.
     */
    private static final EnumMap<class_1306, PunchyTuningConfig.CustomAnimationEntry> ACTIVE_ENTRIES = new EnumMap<>(class_1306.class);
    /**
     * Entry that owns the clip actually playing. It can differ from ACTIVE_ENTRIES when a clip is
     * kept to finish, and keep_looping and trigger invalidation are checked against it.
     */
    private static final EnumMap<class_1306, PunchyTuningConfig.CustomAnimationEntry> CLIP_ENTRIES = new EnumMap<>(class_1306.class);
    /**
     * Entry whose keep_looping clip now runs on this arm, with that clip name in
     * KEEP_LOOP_ACTIVE_NAME. While the same entry object is resolved again and its triggers still
     * hold, the name replaces the entry's own clip.
     */
    private static final EnumMap<class_1306, PunchyTuningConfig.CustomAnimationEntry> KEEP_LOOP_ACTIVE_ENTRY = new EnumMap<>(class_1306.class);
    private static final EnumMap<class_1306, String> KEEP_LOOP_ACTIVE_NAME = new EnumMap<>(class_1306.class);
    /**
     * Whether the arm's handler was playing at the end of the previous tick; it selects the idle
     * blend when playback has just stopped.
     */
    private static final EnumMap<class_1306, Boolean> LAST_PLAYING = new EnumMap<>(class_1306.class);
    /**
     * Reset to false for every arm at the start of each tick, then set when the definition or the
     * chosen entry has disable_swim_animation; read through isSwimSuppressed.
     */
    private static final EnumMap<class_1306, Boolean> SWIM_SUPPRESSION = new EnumMap<>(class_1306.class);
    /**
     * Per-arm countdown that keeps a raining weather trigger matched for a while after rain is
     * gone; refilled to RAIN_FALSE_GRACE_TICKS whenever rain is seen.
     */
    private static final EnumMap<class_1306, Integer> RAIN_GRACE_TICKS = new EnumMap<>(class_1306.class);
    /**
     * Last tickCount at which the player counted as inside water for an inside_water=true entry,
     * so a brief exit does not flip the match.
     */
    private static final EnumMap<class_1306, Long> INSIDE_WATER_LAST_TICK = new EnumMap<>(class_1306.class);
    /**
     * Per arm, the last tickCount at which each keep_looping entry matched its world triggers. It
     * is keyed by entry identity rather than equality, and dropped when the stack key changes.
     */
    private static final EnumMap<class_1306, Map<PunchyTuningConfig.CustomAnimationEntry, Long>> KEEP_LOOP_LAST_MATCH = new EnumMap<>(class_1306.class);
    /**
     * Counts ticks that had a player. Grace windows and useItem_v2 phase timing compare against
     * it, so it must move exactly once per tick.
     */
    private static long tickCount = 0L;
    /**
     * True when the arm is class_1306.field_6182 and the chosen clip name ends in _left;
     * applyToParts hands it to the handler as X mirroring.
     */
    private static final EnumMap<class_1306, Boolean> ANIM_MIRROR = new EnumMap<>(class_1306.class);
    /**
     * Identity string of the stack last seen on the arm (see getStackKey); a different key resets
     * all playback for the arm.
     */
    private static final EnumMap<class_1306, String> LAST_STACK_KEY = new EnumMap<>(class_1306.class);
    /**
     * Idle clip last tracked for the arm, with its playhead in IDLE_TIMES. The playhead advances
     * even while another clip plays, so idle resumes in phase.
     */
    private static final EnumMap<class_1306, AnimationClip> IDLE_CLIPS = new EnumMap<>(class_1306.class);
    private static final EnumMap<class_1306, Float> IDLE_TIMES = new EnumMap<>(class_1306.class);
    /**
     * Last AttackActionTracker visual epoch already turned into an attack pulse for this arm, so
     * each epoch yields at most one pulse.
     */
    private static final EnumMap<class_1306, Long> LAST_ATTACK_TRIGGER_EPOCH = new EnumMap<>(class_1306.class);
    /**
     * Last UseItemStateMachine visual use-item epoch seen per arm; a higher epoch restarts a
     * force-shown useItem clip.
     */
    private static final EnumMap<class_1306, Long> LAST_VISUAL_USE_ITEM_EPOCH = new EnumMap<>(class_1306.class);
    /**
     * At most one pending one-shot request per hand. The next tick that resolves that hand takes
     * and removes it, and putForcedType decides which request wins when several arrive before
     * then.
     */
    private static final EnumMap<class_1268, ForcedAction> FORCED_TYPES = new EnumMap<>(class_1268.class);
    /**
     * Long-lived type per hand, kept until cleared. In resolveDesiredState only a queued one-shot
     * or a force-shown use-item pose outranks it.
     */
    private static final EnumMap<class_1268, PersistentAction> PERSISTENT_ACTIONS = new EnumMap<>(class_1268.class);
    // useItem_v2 staging per arm: START plays once, then LOOP while held, then END once on release.
    private static final EnumMap<class_1306, UseV2Phase> USE_V2_PHASES = new EnumMap<>(class_1306.class);
    /**
     * tickCount at which the START or END phase began. The phase code multiplies elapsed ticks by
     * ITEM_BASE_DELTA_SECONDS to estimate how far that clip has played.
     */
    private static final EnumMap<class_1306, Long> USE_V2_START_TICKS = new EnumMap<>(class_1306.class);
    /**
     * normalizeType turns these into useitemv2start, useitemv2loop and useitemv2end. They match an
     * entry whose type normalizes to useitemv2 and select its start, looping or end clip name.
     */
    private static final String TYPE_USE_V2_START = "useItem_v2_start";
    private static final String TYPE_USE_V2_LOOP = "useItem_v2_loop";
    private static final String TYPE_USE_V2_END = "useItem_v2_end";
    /**
     * START hands over to LOOP once no more than this many seconds of it remain by the tick
     * estimate, so LOOP begins just before START would end.
     */
    private static final float USE_V2_LOOP_LEAD_SECONDS = 0.1f;
    // Blend durations (seconds).
    private static final float ITEM_BLEND_IN_SECONDS = 0.0f;
    /**
     * Blend-in when a new clip replaces one that is still playing, unless either entry asks for a
     * hard cut.
     */
    private static final float ITEM_BLEND_TRANSITION_SECONDS = 0.4f;
    /**
     * Blend-in for an intro handing over to its keep_looping clip while something still plays.
     */
    private static final float ITEM_KEEP_LOOP_BLEND_SECONDS = 0.55f;
    /**
     * Blend-in for returning to idle, when idle replaces idle or playback has just stopped.
     */
    private static final float ITEM_IDLE_BLEND_SECONDS = 0.6f;
    /**
     * Blend-out when a playing clip's world triggers stop matching and no idle clip can take over;
     * skip_blend_out on the entry turns it to zero.
     */
    private static final float ITEM_TRIGGER_BLEND_OUT_SECONDS = 1.0f;
    /**
     * Inspect switches in with no blend; the two inspect blend-out values below replace the
     * general ones when an inspect clip is stopped.
     */
    private static final float ITEM_INSPECT_BLEND_IN_SECONDS = 0.0f;
    private static final float ITEM_INSPECT_BLEND_OUT_SECONDS = 0.18f;
    private static final float ITEM_INSPECT_BLEND_OUT_SLOW = 1.0f;
    /**
     * Number of rainless evaluations a raining trigger stays true after rain was last seen.
     */
    private static final int RAIN_FALSE_GRACE_TICKS = 100;
    /**
     * Blend-out duration and its slow value, used when the active clip is stopped and nothing
     * replaces it.
     */
    private static final float ITEM_BLEND_OUT_SECONDS = 3.0f;
    private static final float ITEM_BLEND_OUT_SLOW = 3.6f;
    /**
     * Seconds per tick, the same 0.05 that tick passes to handler.tick; it converts tick counts
     * into clip time.
     */
    private static final float ITEM_BASE_DELTA_SECONDS = 0.05f;
    /**
     * Ticks an inside_water=true match survives after the player leaves the water.
     */
    private static final int INSIDE_WATER_FALSE_GRACE_TICKS = 2;
    /**
     * Ticks a keep_looping entry still counts as matching after its triggers fail.
     */
    private static final int KEEP_LOOP_FALSE_GRACE_TICKS = 2;
    /**
     * Type names returned for drinking and eating; isConsumeType recognizes exactly these two.
     */
    private static final String TYPE_USE_DRINK = "useDrink";
    private static final String TYPE_USE_EAT = "useEat";

    /**
     * Only static members; no instances.
     */
    private BedrockItemAnimationManager() {
    }

    /**
     * Queues a one-shot type, which the next tick for that hand plays as a restart pulse. A null
     * hand queues it for both hands, and a null or blank type is ignored.
     */
    public static void forceTypeOnce(class_1268 hand, String type, boolean immediate) {
        if (type == null || type.isBlank()) {
            return;
        }
        if (hand == null) {
            putForcedType(class_1268.field_5808, type, immediate);
            putForcedType(class_1268.field_5810, type, immediate);
        } else {
            putForcedType(hand, type, immediate);
        }
    }

    /**
     * Sets a type that every tick for this hand keeps requesting until cleared. A non-null
     * loopOverride replaces the type's default looping, and a later call replaces the earlier one.
     */
    public static void setPersistentType(class_1268 hand, String type, Boolean loopOverride, boolean immediate) {
        if (hand == null || type == null || type.isBlank()) {
            return;
        }
        PERSISTENT_ACTIONS.put(hand, new PersistentAction(type, loopOverride, immediate));
    }

    /**
     * Removes the hand's persistent type only when type is null, blank, or equal to the stored
     * one. Clearing one action therefore cannot drop a different action that was set later.
     */
    public static void clearPersistentType(class_1268 hand, String type) {
        if (hand == null) {
            return;
        }
        PersistentAction current = PERSISTENT_ACTIONS.get(hand);
        if (current == null) {
            return;
        }
        if (type == null || type.isBlank() || type.equals(current.type)) {
            PERSISTENT_ACTIONS.remove(hand);
        }
    }

    /**
     * Drops every hand's persistent type at once; queued one-shots are not touched.
     */
    public static void clearAllPersistentTypes() {
        PERSISTENT_ACTIONS.clear();
    }

    /**
     * Runs the whole per-arm pipeline. It must be called once per client tick, because each run
     * advances handlers by a fixed 0.05 s and bumps tickCount. For each arm the order is: stack
     * and definition checks, type and entry resolution with idle fallback, keep-loop and trigger
     * handling, then starting, keeping or stopping a clip and firing sounds.
     */
    public static void tick(class_310 client) {
        if (client == null || client.field_1724 == null) {
            return;
        }
        // Bumped before any grace check so all checks in this tick see the same value.
        tickCount += 1L;

        for (class_1306 arm : class_1306.values()) {
            // Cleared each tick so suppression lasts only while some entry still asks for it.
            SWIM_SUPPRESSION.put(arm, false);
            RAIN_GRACE_TICKS.putIfAbsent(arm, 0);
            ANIM_MIRROR.putIfAbsent(arm, false);
            // Handler flags go back to their defaults every tick and may be set again from the
            // chosen entry further down.
            PoseHandler handler = HANDLERS.computeIfAbsent(arm, key -> new PoseHandler());
            boolean swapTranslationYZ = false;
            boolean javaBlock = false;
            handler.setSwapTranslationYZ(swapTranslationYZ);
            handler.setJavaBlock(javaBlock);
            // Read before anything changes this tick, so it reflects the end of the previous tick.
            boolean wasPlaying = Boolean.TRUE.equals(LAST_PLAYING.get(arm));
            // May be a forced consume stack rather than the hand's real stack.
            class_1799 stack = resolveStack(client, arm);
            class_1268 hand = PunchyAnimationManager.getHandForArm(client, arm);
            // Empty or blacklisted hand: playback stops and keep-loop and stack identity are
            // forgotten, so the next item starts fresh.
            if (stack.method_7960() || PunchyConfig.isHandBlacklisted(client.field_1724, hand)) {
                stopHandler(handler, arm);
                CLIP_ENTRIES.remove(arm);
                KEEP_LOOP_ACTIVE_ENTRY.remove(arm);
                KEEP_LOOP_ACTIVE_NAME.remove(arm);
                LAST_STACK_KEY.remove(arm);
                LAST_ATTACK_TRIGGER_EPOCH.remove(arm);
                ModelPartsParticleSystem.resetArm(arm);
                continue;
            }
            // Items blocked by their custom name get no item animation.
            if (BedrockItemSystem.get().isBlockedByCustomName(stack)) {
                stopHandler(handler, arm);
                CLIP_ENTRIES.remove(arm);
                KEEP_LOOP_ACTIVE_ENTRY.remove(arm);
                KEEP_LOOP_ACTIVE_NAME.remove(arm);
                LAST_STACK_KEY.remove(arm);
                LAST_ATTACK_TRIGGER_EPOCH.remove(arm);
                ModelPartsParticleSystem.clearArmAnimationState(arm);
                continue;
            }

            // The definition can be null for items without a Bedrock model; the stack key still
            // records that case.
            BedrockItemDefinition def = BedrockItemSystem.get().resolveDefinition(stack);
            String currentKey = getStackKey(stack, def);
            String lastKey = LAST_STACK_KEY.get(arm);
            // A new stack identity, such as another custom_model_data or custom name, drops every
            // clip, keep-loop and grace memory for the arm so the new item inherits none of them.
            // A null key skips this reset.
            if (currentKey != null && !currentKey.equals(lastKey)) {
                KEEP_LOOP_LAST_MATCH.remove(arm);
                stopHandler(handler, arm);
                ACTIVE_CLIPS.put(arm, null);
                ACTIVE_TYPES.remove(arm);
                ACTIVE_ENTRIES.remove(arm);
                CLIP_ENTRIES.remove(arm);
                KEEP_LOOP_ACTIVE_ENTRY.remove(arm);
                KEEP_LOOP_ACTIVE_NAME.remove(arm);
                ModelPartsParticleSystem.resetArm(arm);
            }
            // Stored even when def is null, so a later switch to an item with a definition is
            // still seen as a change.
            LAST_STACK_KEY.put(arm, currentKey);
            // With no definition there is nothing to animate, but the stack key above stays
            // recorded.
            if (def == null) {
                stopHandler(handler, arm);
                CLIP_ENTRIES.remove(arm);
                KEEP_LOOP_ACTIVE_ENTRY.remove(arm);
                KEEP_LOOP_ACTIVE_NAME.remove(arm);
                ModelPartsParticleSystem.clearArmAnimationState(arm);
                continue;
            }

            // Suppression from any entry of the definition applies no matter which entry is chosen
            // below.
            if (hasItemSuppression(def, stack, true)) {
                SWIM_SUPPRESSION.put(arm, true);
            }

            // Desired type/clip for 3D override items.
            ActionState desiredState = resolveDesiredState(client, arm, stack, def);
            // type, entry and desired are reassigned together several times below (idle fallback,
            // finishing or kept clips) and must always describe the same choice.
            String type = desiredState.type;
            PunchyTuningConfig.CustomAnimationEntry entry = resolveEntry(def, stack, type, client, arm);
            // Idle is resolved every tick, even during actions, because it serves as the fallback,
            // as the overlay under other clips and as the clock behind idleTime.
            PunchyTuningConfig.CustomAnimationEntry idleEntry = resolveEntry(def, stack, "idle", client, arm);
            AnimationClip idleClip = resolveDesiredClip(def, idleEntry, arm, null);
            // Example: type attack with no attack entry but an idle entry falls back to idle; with
            // no idle entry either, entry stays null.
            if (entry == null && idleEntry != null && !"idle".equals(type)) {
                // No entry for the requested type: fall back to idle.
                entry = idleEntry;
                type = "idle";
            }
            String keepLoopOverride = null;
            if (entry != null) {
                PunchyTuningConfig.CustomAnimationEntry activeKeepEntry = KEEP_LOOP_ACTIVE_ENTRY.get(arm);
                String activeKeepName = KEEP_LOOP_ACTIVE_NAME.get(arm);
                // The keep-loop name is reused only if the very same entry object won resolution
                // again and its triggers still match, with grace. Otherwise keep-loop memory is
                // dropped, so the entry's intro clip plays the next time.
                if (activeKeepEntry == entry && activeKeepName != null && !activeKeepName.isBlank()
                    && matchesWorldTriggersStable(entry, client, arm)) {
                    keepLoopOverride = activeKeepName;
                } else {
                    KEEP_LOOP_ACTIVE_ENTRY.remove(arm);
                    KEEP_LOOP_ACTIVE_NAME.remove(arm);
                }
            } else {
                KEEP_LOOP_ACTIVE_ENTRY.remove(arm);
                KEEP_LOOP_ACTIVE_NAME.remove(arm);
            }
            // With keepLoopOverride set, this returns the keep-loop clip or its arm variant
            // instead of the entry's base clip.
            AnimationClip desired = resolveDesiredClip(def, entry, arm, keepLoopOverride, type);
            // Covers an entry whose clip name resolves to no clip in the definition.
            if (desired == null && idleClip != null && !"idle".equals(type)) {
                entry = idleEntry;
                type = "idle";
                desired = idleClip;
            }
            // Reached only with no idle clip. If the same type is already playing, its current
            // clip and owner entry are kept, so a missing clip does not stop it.
            if (desired == null && entry != null) {
                if (idleClip != null) {
                    entry = idleEntry;
                    type = "idle";
                    desired = idleClip;
                } else if (handler.isPlaying() && handler.getCurrentClip() != null
                    && ACTIVE_TYPES.get(arm) != null && ACTIVE_TYPES.get(arm).equals(type)) {
                    desired = handler.getCurrentClip();
                    type = ACTIVE_TYPES.getOrDefault(arm, type);
                    PunchyTuningConfig.CustomAnimationEntry activeEntry = CLIP_ENTRIES.get(arm);
                    if (activeEntry != null) {
                        entry = activeEntry;
                    }
                }
            }

            // Recomputed every tick; a right-side or unsuffixed clip never mirrors.
            boolean mirrorAnim = false;
            if (arm == class_1306.field_6182 && desired != null) {
                String name = desired.getName();
                if (name != null && name.endsWith("_left")) {
                    mirrorAnim = true;
                }
            }
            ANIM_MIRROR.put(arm, mirrorAnim);

            // Snapshot of last tick's state. active and activeType are reassigned locally below
            // while the maps are updated separately.
            AnimationClip active = ACTIVE_CLIPS.get(arm);
            String activeType = ACTIVE_TYPES.get(arm);
            PunchyTuningConfig.CustomAnimationEntry previousActiveEntry = ACTIVE_ENTRIES.get(arm);
            PunchyTuningConfig.CustomAnimationEntry clipEntry = CLIP_ENTRIES.get(arm);
            // Handles the intro of a keep_looping entry that stopped between ticks: the handler is
            // no longer playing, but the keep clip should follow without a gap.
            if (active != null && clipEntry != null && clipEntry.keep_looping != null && !clipEntry.keep_looping.isBlank()
                && !handler.isPlaying() && matchesWorldTriggersStable(clipEntry, client, arm)) {
                // Keep-looping intro ended before tick frame; start the keep-loop clip on this frame to avoid a gap.
                AnimationClip introClip = resolveDesiredClip(def, clipEntry, arm, null);
                // The stopped clip counts as the intro if it is the entry's base or arm-suffixed
                // clip, or exactly the entry's resolved intro clip.
                boolean introEnded = isEntryBaseClip(def, active, clipEntry, arm) || (introClip != null && active == introClip);
                if (introEnded) {
                    // The keep-loop clip inherits the intro's type, so no type change is seen.
                    String transitionType = activeType != null ? activeType : type;
                    // The keep clip starts at the handler's current time. On success this arm's
                    // tick ends here, skipping the switching logic below.
                    if (startKeepLoopTransition(def, handler, arm, transitionType, clipEntry, clipEntry.keep_looping.trim(), handler.getCurrentTime())) {
                        handler.tick(ITEM_BASE_DELTA_SECONDS, 1.0f);
                        ModelPartsParticleSystem.onHandlerTick(client, arm, handler);
                        updateSoundEffects(client, arm, handler);
                        LAST_PLAYING.put(arm, handler.isPlaying());
                        continue;
                    }
                }
            }
            // When the active clip is a handIn clip that cuts into idle, idle waits at its first frame.
            boolean idleWaits = idleClip != null && active != idleClip && cutsFromHandInToIdle(def, active, idleEntry, arm);
            // Advance or sync idle time once per tick and reuse it for any offhand overlay/cuts this frame.
            float idleTime = idleWaits ? 0.0f : updateIdleTime(arm, handler, idleClip, ITEM_BASE_DELTA_SECONDS);
            // Storing idle at time zero makes the next updateIdleTime continue from the start
            // rather than from an older time.
            if (idleWaits) {
                IDLE_CLIPS.put(arm, idleClip);
                IDLE_TIMES.put(arm, 0.0f);
            }

            // Trigger/detection filters can become false (for example: when exiting water). If we are
            // actively playing that clip, force stop/fade immediately instead of letting it run until its
            // authored duration ends.
            boolean triggerInvalid = active != null && handler.isPlaying() && handler.getCurrentClip() == active
                && clipEntry != null && !matchesWorldTriggersStable(clipEntry, client, arm);
            // Keep-loop memory is dropped so the keep clip is not revived while the triggers are
            // false.
            if (triggerInvalid) {
                KEEP_LOOP_ACTIVE_ENTRY.remove(arm);
                KEEP_LOOP_ACTIVE_NAME.remove(arm);
                // With no idle to fall back to, the clip fades out, all active state is cleared
                // and this arm's tick ends.
                if (idleClip == null) {
                    handler.setLooping(false);
                    boolean skipBlendOut = Boolean.TRUE.equals(clipEntry.skip_blend_out);
                    // Example: skip_blend_out true gives 0 s, otherwise
                    // ITEM_TRIGGER_BLEND_OUT_SECONDS, 1.0 s.
                    handler.setBlendOutDurationNext(skipBlendOut ? 0.0f : ITEM_TRIGGER_BLEND_OUT_SECONDS);
                    handler.stopImmediateWithBlendOut();
                    ACTIVE_CLIPS.put(arm, null);
                    ACTIVE_TYPES.remove(arm);
                    ACTIVE_ENTRIES.remove(arm);
                    CLIP_ENTRIES.remove(arm);
                    active = null;
                    activeType = null;
                    ModelPartsParticleSystem.clearArmAnimationState(arm);
                    LAST_PLAYING.put(arm, handler.isPlaying());
                    continue;
                }
                // With an idle clip, the invalid clip is replaced by idle through the normal
                // switching path below.
                desired = idleClip;
                entry = idleEntry;
                type = "idle";
            }

            // While a consume animation is finishing, a playing drink/eat clip is allowed to finish.
            boolean consumeFinishLock = ConsumeStateMachine.isEquipBlockedByConsumeAnimation();

            // Switching to a water state must not be held back by a finishing clip.
            boolean transitioningToWaterState = entry != null
                && (Boolean.TRUE.equals(entry.inside_water) || Boolean.TRUE.equals(entry.in_water))
                && desired != null && desired != active;


            // Lets a one-shot clip that is still playing run to its end when nothing, or only
            // idle, is wanted. Looping, hold-on-last-frame and force-looping clips, falling clips
            // and switches into a water entry are not held. Eat and drink clips are held only
            // during the consume finish lock.
            boolean allowActiveToFinish = !triggerInvalid && active != null && handler.isPlaying() && handler.getCurrentClip() == active
                && !active.isLoop() && !active.isHoldOnLastFrame() && !handler.isForceLooping()
                && (desired == null || "idle".equals(type))
                && !"falling".equals(activeType)
                && !transitioningToWaterState
                && (!isConsumeType(activeType) || consumeFinishLock);
            // A hold-on-last-frame clip stays frozen when the wanted type becomes falling, unless
            // the frozen clip was itself falling or a water entry is taking over.
            boolean preserveHoldOnLastFrameDuringFalling = !triggerInvalid && active != null
                && handler.getCurrentClip() == active && active.isHoldOnLastFrame()
                && "falling".equals(type) && !"falling".equals(activeType)
                && !transitioningToWaterState;
            // Keeping the finishing clip also restores its type and owner entry, so the
            // comparisons below see no change.
            if (allowActiveToFinish) {
                desired = active;
                if (activeType != null) {
                    type = activeType;
                }
                PunchyTuningConfig.CustomAnimationEntry activeEntry = CLIP_ENTRIES.get(arm);
                if (activeEntry != null) {
                    entry = activeEntry;
                }
            }
            // Same restoration as above, for the frozen clip kept during falling.
            if (preserveHoldOnLastFrameDuringFalling) {
                desired = active;
                if (activeType != null) {
                    type = activeType;
                }
                PunchyTuningConfig.CustomAnimationEntry activeEntry = CLIP_ENTRIES.get(arm);
                if (activeEntry != null) {
                    entry = activeEntry;
                }
            }
            // A finished consume clip that is still desired is replayed from the start.
            boolean repeatConsumeWhileHolding = desired != null && desired == active && isConsumeType(type)
                && !handler.isPlaying() && !handler.isBlendOutActive();
            // Clearing active sends the eat or drink clip through the switch path again, so it
            // repeats while the item is still being consumed.
            if (repeatConsumeWhileHolding) {
                active = null;
                ACTIVE_CLIPS.put(arm, null);
            }
            // Do not restart/switch action clips while a previous blend-out is still draining.
            // This avoids snapping the hand back to idle before the action blend-out finishes.
            if (active == null && desired != null && !desiredState.immediate && handler.isBlendOutActive() && handler.getCurrentClip() != null) {
                // Keep ticking the action clip so blend-out actually progresses.
                handler.tick(ITEM_BASE_DELTA_SECONDS, 1.0f);
                ModelPartsParticleSystem.onHandlerTick(client, arm, handler);
                updateSoundEffects(client, arm, handler);
                LAST_PLAYING.put(arm, handler.isPlaying());
            } else {
                // Reached on every tick that is not waiting for a blend-out. entry becomes the
                // arm's active entry even when nothing ends up changing.
                ACTIVE_ENTRIES.put(arm, entry);
                if (entry != null) {
                    // An entry's isJavaBlock overrides the default false for this tick only.
                    if (entry.isJavaBlock != null) {
                        javaBlock = entry.isJavaBlock;
                    }
                    handler.setLoopSpeedParams(entry.loop_speed_max, entry.loop_speed_ramp);
                } else {
                    // With no entry, the handler's loop speed parameters are reset.
                    handler.resetLoopSpeedParams();
                }
                handler.setSwapTranslationYZ(swapTranslationYZ);
                handler.setJavaBlock(javaBlock);

                // An entry can turn on swim suppression by itself, on top of the definition-wide
                // check above.
                if (entry != null && Boolean.TRUE.equals(entry.disable_swim_animation)) {
                    SWIM_SUPPRESSION.put(arm, true);
                }

                // When a new visual use-item epoch arrives for a force-shown item, clearing active
                // makes the same useItem clip play again from the start.
                if (shouldRestartVisualForcedUseItem(arm, type, desired)) {
                    active = null;
                    ACTIVE_CLIPS.put(arm, null);
                }

                // Null-safe comparison, so a change from a type to no type also counts.
                boolean typeChanged = !Objects.equals(activeType, type);
                // Restart requests (forced one-shots, attack pulses, useItem_v2 START and END)
                // always replay the clip as a pulse, even when it is the same clip; idle is never
                // pulsed. The pulse cuts in when the previous entry had skip_blend_out, and
                // keep-loop memory is cleared so an older keep clip does not take over.
                if (desiredState.restart && desired != null && !"idle".equals(type)) {
                    // Restarting actions play as a one-shot pulse.
                    boolean cut = previousActiveEntry != null && Boolean.TRUE.equals(previousActiveEntry.skip_blend_out);
                    ItemAnimationManager.playActionPulse(handler, desired, entry, cut);
                    ACTIVE_TYPES.put(arm, type);
                    ACTIVE_CLIPS.put(arm, desired);
                    CLIP_ENTRIES.put(arm, entry);
                    KEEP_LOOP_ACTIVE_ENTRY.remove(arm);
                    KEEP_LOOP_ACTIVE_NAME.remove(arm);
                } else if (desired == active && typeChanged) {
                    // Same clip, but the resolved type changed: keep the clip and update its action identity.
                    ACTIVE_TYPES.put(arm, type);
                    // No replay happens here; the playing clip continues under its new type and
                    // owner entry.
                    CLIP_ENTRIES.put(arm, entry);
                    ACTIVE_CLIPS.put(arm, desired);
                } else if (desired != active || typeChanged) {
                    // Prefers the entry resolved last tick and falls back to the owner of the
                    // playing clip.
                    PunchyTuningConfig.CustomAnimationEntry activeEntry = previousActiveEntry != null
                        ? previousActiveEntry : CLIP_ENTRIES.get(arm);
                    boolean forceCutFromActive = activeEntry != null && Boolean.TRUE.equals(activeEntry.skip_blend_out);
                    boolean forceCutToDesired = entry != null && Boolean.TRUE.equals(entry.skip_blend_in);
                    // A hard cut happens if the old entry skips its blend-out or the new entry
                    // skips its blend-in; both force a zero blend-in below.
                    boolean hardCut = forceCutFromActive || forceCutToDesired;
                    if (desired != null) {
                        boolean inspectTransition = "inspect".equals(type);
                        // Resets only when something is playing or still fading out, so the new
                        // clip starts without the old pose mixed in.
                        if (hardCut && (handler.isPlaying() || handler.isBlendOutActive())) {
                            handler.resetImmediate();
                        }
                        handler.setActiveArm(null);
                        // A loopOverride from the action state wins; otherwise only mining,
                        // useItem and idle loop. An intro with keep_looping never loops itself
                        // because its keep clip follows, while an active keep-loop clip always
                        // loops.
                        boolean loop = desiredState.loopOverride != null ? desiredState.loopOverride : shouldLoop(type);
                        if (entry != null && entry.keep_looping != null && !entry.keep_looping.isBlank()) {
                            loop = false;
                        }
                        // An active keep-loop clip keeps looping.
                        if (keepLoopOverride != null) {
                            loop = true;
                        }
                        handler.setLooping(loop);
                        // Read after a possible reset, so a hard cut always counts as having no
                        // previous clip.
                        boolean hasPrevious = handler.isPlaying() && handler.getCurrentClip() != null;
                        boolean isIdleDesired = desired == idleClip;
                        float speedMultiplier = 1.0f;
                        // blend_from_current_origin makes the new clip blend from the current
                        // pose, using STRONG_OUT_BACK easing and the rebased play call.
                        boolean blendFromCurrentOrigin = shouldBlendFromCurrentOrigin(entry);
                        boolean skipBlendIn = entry != null && Boolean.TRUE.equals(entry.skip_blend_in);
                        if (forceCutFromActive || forceCutToDesired) {
                            skipBlendIn = true;
                        }
                        if (skipBlendIn) {
                            handler.setBlendInDurationNext(0.0f);
                        }
                        // Immediate requests with something playing: inspect blends in over 0 s,
                        // idle after idle over 0.6 s, anything else over 0.4 s.
                        if (desiredState.immediate) {
                            if (hasPrevious) {
                                if (!skipBlendIn) {
                                    handler.setBlendInDurationNext(inspectTransition
                                        ? ITEM_INSPECT_BLEND_IN_SECONDS
                                        : isIdleDesired && "idle".equals(activeType) ? ITEM_IDLE_BLEND_SECONDS : ITEM_BLEND_TRANSITION_SECONDS);
                                }
                                // Idle always starts at idleTime, the phase it kept in the
                                // background, so returning to idle does not jump back to its first
                                // frame.
                                if (isIdleDesired) {
                                    if (skipBlendIn) {
                                        handler.playAtTime(desired, speedMultiplier, true, desired.isHoldOnLastFrame(), idleTime);
                                    } else if (blendFromCurrentOrigin) {
                                        handler.setBlendInEasingNext(PoseHandler.BlendInEasing.STRONG_OUT_BACK);
                                        handler.playAtTimeRebasedFromCurrentReturnToOrigin(desired, speedMultiplier, desired.isHoldOnLastFrame(), idleTime);
                                    } else {
                                        handler.playAtTime(desired, speedMultiplier, true, desired.isHoldOnLastFrame(), idleTime);
                                    }
                                } else if (skipBlendIn) {
                                    handler.play(desired, speedMultiplier, true, desired.isHoldOnLastFrame());
                                } else if (blendFromCurrentOrigin) {
                                    handler.setBlendInEasingNext(PoseHandler.BlendInEasing.STRONG_OUT_BACK);
                                    handler.playAtTimeRebasedFromCurrentReturnToOrigin(desired, speedMultiplier, desired.isHoldOnLastFrame(), 0.0f);
                                } else {
                                    handler.play(desired, speedMultiplier, true, desired.isHoldOnLastFrame());
                                }
                            } else {
                                // Nothing playing: the blend is 0 s, or the inspect value, except
                                // idle right after playback stopped, which uses 0.6 s.
                                if (!skipBlendIn) {
                                    float blend = inspectTransition ? ITEM_INSPECT_BLEND_IN_SECONDS : ITEM_BLEND_IN_SECONDS;
                                    if (isIdleDesired && wasPlaying) {
                                        blend = ITEM_IDLE_BLEND_SECONDS;
                                    }
                                    handler.setBlendInDurationNext(blend);
                                }
                                if (isIdleDesired) {
                                    handler.playAtTime(desired, speedMultiplier, true, desired.isHoldOnLastFrame(), idleTime);
                                } else if (blendFromCurrentOrigin && wasPlaying) {
                                    handler.setBlendInEasingNext(PoseHandler.BlendInEasing.STRONG_OUT_BACK);
                                    handler.playAtTimeRebasedFromCurrentReturnToOrigin(desired, speedMultiplier, desired.isHoldOnLastFrame(), 0.0f);
                                } else {
                                    handler.play(desired, speedMultiplier, true, desired.isHoldOnLastFrame());
                                }
                            }
                        } else {
                            // Non-immediate requests: 0.4 s with a previous clip and 0 s without,
                            // but 0.6 s for idle after idle or idle right after playback stopped.
                            if (!skipBlendIn) {
                                float blend = inspectTransition
                                    ? ITEM_INSPECT_BLEND_IN_SECONDS
                                    : (hasPrevious ? ITEM_BLEND_TRANSITION_SECONDS : ITEM_BLEND_IN_SECONDS);
                                if (hasPrevious && isIdleDesired && "idle".equals(activeType)) {
                                    blend = ITEM_IDLE_BLEND_SECONDS;
                                } else if (!hasPrevious && isIdleDesired && wasPlaying) {
                                    blend = ITEM_IDLE_BLEND_SECONDS;
                                }
                                handler.setBlendInDurationNext(blend);
                            }
                            if (isIdleDesired) {
                                if (skipBlendIn) {
                                    handler.playAtTime(desired, speedMultiplier, true, desired.isHoldOnLastFrame(), idleTime);
                                } else if (blendFromCurrentOrigin) {
                                    handler.setBlendInEasingNext(PoseHandler.BlendInEasing.STRONG_OUT_BACK);
                                    handler.playAtTimeRebasedFromCurrentReturnToOrigin(desired, speedMultiplier, desired.isHoldOnLastFrame(), idleTime);
                                } else {
                                    handler.playAtTime(desired, speedMultiplier, true, desired.isHoldOnLastFrame(), idleTime);
                                }
                            } else if (skipBlendIn) {
                                handler.play(desired, speedMultiplier, true, desired.isHoldOnLastFrame());
                            } else if (blendFromCurrentOrigin) {
                                handler.setBlendInEasingNext(PoseHandler.BlendInEasing.STRONG_OUT_BACK);
                                handler.playAtTimeRebasedFromCurrentReturnToOrigin(desired, speedMultiplier, desired.isHoldOnLastFrame(), 0.0f);
                            } else {
                                handler.play(desired, speedMultiplier, true, desired.isHoldOnLastFrame());
                            }
                        }
                        // Marks idle's sounds as fired up to idleTime, so resuming idle mid-clip
                        // does not replay its sound events from the start; updateSoundEffects then
                        // continues from there. Example: an idleTime of 0.05 is below 0.1, so
                        // sounds start over from zero.
                        if (isIdleDesired && idleTime > 0.1f) {
                            SOUND_CLIPS.put(arm, desired);
                            SOUND_TIMES.put(arm, idleTime);
                        }
                        // MovementStateMachine is told only on a real type change, not when the
                        // same type is replayed.
                        if (!Objects.equals(type, activeType)) {
                            MovementStateMachine.get().triggerActionAnimation(arm);
                        }
                        ACTIVE_TYPES.put(arm, type);
                        CLIP_ENTRIES.put(arm, entry);
                    } else if (active != null) {
                        // Nothing wanted. The clip cuts at once when the old entry skips its
                        // blend-out; otherwise it fades with the general blend-out values, or the
                        // inspect values after an inspect clip.
                        boolean skipBlendOut = activeEntry != null && Boolean.TRUE.equals(activeEntry.skip_blend_out);
                        if (skipBlendOut) {
                            handler.resetImmediate();
                        } else {
                            boolean inspectBlendOut = "inspect".equals(activeType);
                            handler.setBlendOutDurationNext(inspectBlendOut ? ITEM_INSPECT_BLEND_OUT_SECONDS : ITEM_BLEND_OUT_SECONDS);
                            handler.setBlendOutSlowNext(inspectBlendOut ? ITEM_INSPECT_BLEND_OUT_SLOW : ITEM_BLEND_OUT_SLOW);
                            handler.setLooping(false);
                            handler.stopImmediateWithBlendOut();
                        }
                        ACTIVE_TYPES.remove(arm);
                        ACTIVE_ENTRIES.remove(arm);
                        CLIP_ENTRIES.remove(arm);
                    }
                    // Stores null when nothing is wanted, which marks the arm as inactive for the
                    // next tick.
                    ACTIVE_CLIPS.put(arm, desired);
                }

                // Keep the idle clip as a secondary overlay under non-idle clips.
                syncIdleOverlay(handler, arm, idleClip, idleTime, ACTIVE_CLIPS.get(arm));

                // Applies only while idle runs as an overlay under another clip.
                if (handler.getSecondaryClip() != null) {
                    // While idle waits for the handIn clip, park the idle overlay at its first frame.
                    boolean rest = idleWaits && ACTIVE_CLIPS.get(arm) == active;
                    // Resets the overlay to time 0 once if it has moved, then pauses it. The pause
                    // lifts as soon as idle stops waiting or the active clip changes.
                    if (rest && handler.getSecondaryTime() > 0.0f) {
                        handler.setSecondaryClipAtTime(idleClip, arm, 1.0f, 0.0f);
                        handler.setSecondaryCompatIdle(true);
                    }
                    handler.setSecondaryPaused(rest);
                }

                // Looks ahead at the playing intro of a keep_looping entry so its keep clip can
                // start before the intro ends.
                PunchyTuningConfig.CustomAnimationEntry liveEntry = CLIP_ENTRIES.get(arm);
                String liveKeepName = liveEntry != null ? liveEntry.keep_looping : null;
                AnimationClip liveClip = ACTIVE_CLIPS.get(arm);
                if (liveEntry != null && liveKeepName != null && !liveKeepName.isBlank()
                    && liveClip != null && handler.isPlaying() && handler.getCurrentClip() == liveClip
                    && !liveClip.isLoop() && !liveClip.isHoldOnLastFrame() && !handler.isForceLooping()
                    && isEntryBaseClip(def, liveClip, liveEntry, arm)
                    && matchesWorldTriggersStable(liveEntry, client, arm)) {
                    float remaining = Math.max(0.0f, liveClip.getLength() - handler.getCurrentTime());
                    // Example: an intro of 1.2 s at 0.95 s has 0.25 s left, which is within 0.30
                    // s, so the keep clip starts now at 0.95 s instead of at the end.
                    if (remaining <= 0.30f) {
                        if (startKeepLoopTransition(def, handler, arm, type, liveEntry, liveKeepName.trim(), handler.getCurrentTime())) {
                            handler.tick(ITEM_BASE_DELTA_SECONDS, 1.0f);
                            ModelPartsParticleSystem.onHandlerTick(client, arm, handler);
                            updateSoundEffects(client, arm, handler);
                            LAST_PLAYING.put(arm, handler.isPlaying());
                            continue;
                        }
                    }
                }

                // Normal path: advance one tick, then particles and sounds read the new time.
                handler.tick(ITEM_BASE_DELTA_SECONDS, 1.0f);
                ModelPartsParticleSystem.onHandlerTick(client, arm, handler);
                updateSoundEffects(client, arm, handler);
                // When this tick ended playback, a finished intro of a still-matching keep_looping
                // entry hands over to its keep clip.
                if (!handler.isPlaying()) {
                    clipEntry = CLIP_ENTRIES.get(arm);
                    String keepName = clipEntry != null ? clipEntry.keep_looping : null;
                    if (keepName != null && !keepName.isBlank() && matchesWorldTriggersStable(clipEntry, client, arm)) {
                        // Keep-loop transition: either once on natural finish, or immediately if non-looping intro
                        // was already cleaned up before this frame.
                        AnimationClip introClip = resolveDesiredClip(def, clipEntry, arm, null);
                        AnimationClip endedClip = handler.getCurrentClip();
                        AnimationClip activeClip = ACTIVE_CLIPS.get(arm);
                        boolean introEnded = isEntryBaseClip(def, endedClip, clipEntry, arm)
                            || (endedClip == null && introClip != null && activeClip == introClip);
                        // If what ended was not the intro, nothing switches; particles get one
                        // more update and the arm is done.
                        if (!introEnded) {
                            ModelPartsParticleSystem.onHandlerTick(client, arm, handler);
                            LAST_PLAYING.put(arm, handler.isPlaying());
                            continue;
                        }
                        // Its return value is not needed; on failure the arm simply stays stopped.
                        if (startKeepLoopTransition(def, handler, arm, type, clipEntry, keepName.trim(), handler.getCurrentTime())) {
                            // On success playback already switched to the keep-loop clip.
                        }
                    }
                }
                // Read as wasPlaying on the next tick.
                LAST_PLAYING.put(arm, handler.isPlaying());
            }
        }
    }
    /**
     * Applies the arm's current pose to the named model parts at partialTicks. The mirror flag
     * from the last tick is set just before, so it always fits the clip chosen then.
     */
    public static void applyToParts(class_1306 arm, Map<String, class_630> parts, float partialTicks) {
        if (arm == null || parts == null || parts.isEmpty()) {
            return;
        }
        PoseHandler handler = HANDLERS.get(arm);
        if (handler == null) {
            return;
        }
        handler.setMirrorX(Boolean.TRUE.equals(ANIM_MIRROR.get(arm)));
        handler.applyTransformations(parts, partialTicks, true);
    }
    /**
     * True only while the last tick found a swim-suppressing entry for this arm.
     */
    public static boolean isSwimSuppressed(class_1306 arm) {
        if (arm == null) {
            return false;
        }
        return Boolean.TRUE.equals(SWIM_SUPPRESSION.get(arm));
    }
    /**
     * True only when the last tick mirrored this arm's clip.
     */
    public static boolean isAnimMirrorActive(class_1306 arm) {
        if (arm == null) {
            return false;
        }
        return Boolean.TRUE.equals(ANIM_MIRROR.get(arm));
    }
    /**
     * Entry resolved for the arm on the last tick, or null after a stop or stack change.
     */
    public static PunchyTuningConfig.CustomAnimationEntry getActiveEntry(class_1306 arm) {
        if (arm == null) {
            return null;
        }
        return ACTIVE_ENTRIES.get(arm);
    }
    /**
     * True if any entry that applies to this stack (empty item list, or a list containing the
     * stack) has disable_swim_animation and the swim flag is set. Entry type and world triggers
     * are not checked.
     */
    private static boolean hasItemSuppression(BedrockItemDefinition def, class_1799 stack, boolean swim) {
        if (def == null || stack == null || stack.method_7960()) {
            return false;
        }
        List<PunchyTuningConfig.CustomAnimationEntry> entries = def.getModelPartsAnimation();
        if (entries == null || entries.isEmpty()) {
            return false;
        }
        for (PunchyTuningConfig.CustomAnimationEntry entry : entries) {
            if (entry == null) {
                continue;
            }
            if (entry.items != null && !entry.items.isEmpty()
                && !BedrockItemSystem.matchesItemList(stack, entry.items)) {
                continue;
            }
            if (swim && Boolean.TRUE.equals(entry.disable_swim_animation)) {
                return true;
            }
        }
        return false;
    }
    /**
     * Builds a string that changes whenever the item id, the first custom_model_data integer, the
     * trimmed lower-case display name or the definition id changes. The form is
     * itemId:cmd|name=...|def=..., with cmd -1 when no integer is found and def=null without a
     * definition.
     */
    private static String getStackKey(class_1799 stack, BedrockItemDefinition def) {
        if (stack == null || stack.method_7960()) {
            return null;
        }
        class_2960 itemId = class_7923.field_41178.method_10221(stack.method_7909());
        if (itemId == null) {
            return null;
        }
        // -1 means no usable value was found, and it also decides whether the getValue lookup
        // below is tried.
        int cmd = -1;
        try {
            // The component value may be an Integer, or an object with value() or getValue()
            // returning an Integer or a list whose first element is an Integer. Reflection covers
            // those shapes, and any failure leaves cmd at -1.
            Object cmdObj = stack.method_57824(class_9334.field_49637);
            if (cmdObj instanceof Integer) {
                cmd = (Integer)cmdObj;
            } else if (cmdObj != null) {
                try {
                    Method method = cmdObj.getClass().getMethod("value");
                    Object value = method.invoke(cmdObj);
                    if (value instanceof Integer) {
                        cmd = (Integer)value;
                    } else if (value instanceof List) {
                        List<?> list = (List<?>)value;
                        if (!list.isEmpty() && list.get(0) instanceof Integer) {
                            cmd = (Integer)list.get(0);
                        }
                    }
                }
                catch (Throwable ignored) {
                }
                if (cmd == -1) {
                    try {
                        Method method = cmdObj.getClass().getMethod("getValue");
                        Object value = method.invoke(cmdObj);
                        if (value instanceof Integer) {
                            cmd = (Integer)value;
                        } else if (value instanceof List) {
                            List<?> list = (List<?>)value;
                            if (!list.isEmpty() && list.get(0) instanceof Integer) {
                                cmd = (Integer)list.get(0);
                            }
                        }
                    }
                    catch (Throwable ignored) {}
                }
            }
        }
        catch (Throwable ignored) {
        }
        // Lower-cased with Locale.ROOT so the key does not depend on the system locale.
        String displayName = "";
        try {
            class_2561 hover = stack.method_7964();
            if (hover != null) {
                String raw = hover.getString();
                displayName = raw == null ? "" : raw.trim().toLowerCase(Locale.ROOT);
            }
        }
        catch (Throwable ignored) {
        }
        // An item without a definition still gets a stable key through the literal null.
        String defKey = def != null && def.getId() != null ? def.getId().toString() : "null";
        // Include custom_model_data and display name so stack identity changes can reset playback deterministically.
        return itemId + ":" + cmd + "|name=" + displayName + "|def=" + defKey;
    }
    /**
     * Hard stop with no blend. It also clears sound tracking, so a later start of the same clip
     * fires its sounds again.
     */
    private static void stopHandler(PoseHandler handler, class_1306 arm) {
        // Stops 3D item playback for this arm.
        handler.setLooping(false);
        handler.resetImmediate();
        ACTIVE_CLIPS.put(arm, null);
        ACTIVE_TYPES.remove(arm);
        ACTIVE_ENTRIES.remove(arm);
        SOUND_CLIPS.remove(arm);
        SOUND_TIMES.remove(arm);
    }
    /**
     * Fires the current clip's sound events for the time passed since the last call. A clip seen
     * for the first time fires its events at 0 and is tracked from 0. When time went backward, as
     * when a loop wraps, the range restarts at 0. Example: last time 1.9, now 0.1 after a wrap, so
     * events between 0 and 0.1 fire.
     */
    private static void updateSoundEffects(class_310 client, class_1306 arm, PoseHandler handler) {
        if (client == null || arm == null || handler == null) {
            return;
        }
        AnimationClip clip = handler.getCurrentClip();
        if (clip == null || clip.getSoundEffects().isEmpty()) {
            SOUND_CLIPS.remove(arm);
            SOUND_TIMES.remove(arm);
            return;
        }
        float currentTime = Math.max(0.0f, handler.getCurrentTime());
        if (clip != SOUND_CLIPS.get(arm)) {
            SOUND_CLIPS.put(arm, clip);
            SOUND_TIMES.put(arm, 0.0f);
            playSoundsAtTime(clip, 0.0f, client);
        }
        float previousTime = SOUND_TIMES.getOrDefault(arm, 0.0f);
        playSoundsBetween(clip, currentTime < previousTime ? 0.0f : previousTime, currentTime, client);
        SOUND_TIMES.put(arm, currentTime);
    }
    /**
     * Fires every sound name in the range that AnimationClip.getSoundEffectsBetween returns for
     * start and end.
     */
    private static void playSoundsBetween(AnimationClip clip, float start, float end, class_310 client) {
        for (Map.Entry<Float, Set<String>> entry : clip.getSoundEffectsBetween(start, end).entrySet()) {
            for (String sound : entry.getValue()) {
                PunchyAnimationManager.playModelPartAnimationSound(sound, client);
            }
        }
    }
    /**
     * Fires the sounds placed exactly at time; used for the first frame of a newly seen clip.
     */
    private static void playSoundsAtTime(AnimationClip clip, float time, class_310 client) {
        for (String sound : clip.getSoundEffectsAt(time)) {
            PunchyAnimationManager.playModelPartAnimationSound(sound, client);
        }
    }
    /**
     * Picks this tick's action in a fixed order where the first match wins: queued one-shot,
     * force-shown use-item pose, held useItem_v2 under a persistent useItem, any other persistent
     * type, finishing eat or drink, new attack pulse, active eating or drinking, charge use, held
     * use (staged or plain useItem), useItem_v2 END after release, and idle.
     */
    private static ActionState resolveDesiredState(class_310 client, class_1306 arm, class_1799 stack, BedrockItemDefinition def) {
        if (client == null || client.field_1724 == null) {
            return ActionState.EMPTY;
        }
        // Taking the request removes it, so it applies to exactly one tick.
        ForcedAction forced = consumeForcedTypeForArm(client, arm);
        if (forced != null) {
            if ("attack".equals(forced.type)) {
                // Records the current attack epoch so consumeAttackPulseForArm does not fire a
                // second pulse for the attack just forced.
                LAST_ATTACK_TRIGGER_EPOCH.put(arm, AttackActionTracker.peekVisualEpoch());
            }
            return new ActionState(resolveTypeWithFallback(stack, forced.type), null, forced.immediate, true);
        }
        ActionState forcedVisualUseItem = resolveVisualForcedUseItemState(client, arm, stack);
        if (forcedVisualUseItem != null) {
            return forcedVisualUseItem;
        }
        PersistentAction persistent = getPersistentForArm(client, arm);
        // A persistent useItem during a held use still gets staged START and LOOP when the item
        // has a useItem_v2 loop clip.
        if (persistent != null && "useItem".equals(persistent.type)
            && isHeldUseActiveForArm(client, arm)) {
            ActionState staged = resolveUseItemV2Held(def, stack, client, arm);
            if (staged != null) {
                return staged;
            }
        }
        if (persistent != null) {
            return new ActionState(resolveTypeWithFallback(stack, persistent.type), persistent.loopOverride, persistent.immediate);
        }
        // Because it comes before the attack pulse, a swing does not cut a finishing eat or drink.
        String consumeTypeFinishing = resolveConsumeTypeForArmDuringFinish(client, arm);
        if (consumeTypeFinishing != null) {
            return new ActionState(resolveTypeWithFallback(stack, consumeTypeFinishing), null, true);
        }
        if (consumeAttackPulseForArm(client, arm)) {
            return new ActionState(resolveTypeWithFallback(stack, "attack"), null, true, true);
        }
        String consumeType = resolveConsumeTypeForArm(client, arm);
        if (consumeType != null) {
            return new ActionState(resolveTypeWithFallback(stack, consumeType), null, true);
        }
        // Charge uses loop, and unlike a plain held use they skip useItem_v2 staging.
        if (isChargeUseActiveForArm(client, arm)) {
            return new ActionState(resolveTypeWithFallback(stack, "useItem"), true, true);
        }
        if (isHeldUseActiveForArm(client, arm)) {
            ActionState staged = resolveUseItemV2Held(def, stack, client, arm);
            if (staged != null) {
                return staged;
            }
            return new ActionState(resolveTypeWithFallback(stack, "useItem"), null, true);
        }
        // Reached once no use is held; returns an END state only when a v2 phase was recorded.
        ActionState release = resolveUseItemV2Release(def, stack, client, arm);
        if (release != null) {
            return release;
        }
        return new ActionState(resolveTypeWithFallback(stack, "idle"), null, false);
    }

    /**
     * Staged useItem v2 while the use is held: START once if the entry has one, then LOOP. Returns null when the
     * item has no loop clip, so the caller's normal resolution applies.
     */
    private static ActionState resolveUseItemV2Held(BedrockItemDefinition def, class_1799 stack, class_310 client, class_1306 arm) {
        // The loop clip gates staging: with no matching entry or loop clip, the phase is dropped
        // and null is returned.
        PunchyTuningConfig.CustomAnimationEntry entry = resolveEntry(def, stack, TYPE_USE_V2_LOOP, client, arm);
        if (entry == null || resolveDesiredClip(def, entry, arm, null, TYPE_USE_V2_LOOP) == null) {
            USE_V2_PHASES.remove(arm);
            return null;
        }
        AnimationClip start = resolveDesiredClip(def, entry, arm, null, TYPE_USE_V2_START);
        UseV2Phase phase = USE_V2_PHASES.get(arm);
        // A new hold (no phase, or the END of the previous hold) starts with START when the entry
        // names a start clip, otherwise directly in LOOP.
        if (phase == null || phase == UseV2Phase.END) {
            if (start != null) {
                USE_V2_PHASES.put(arm, UseV2Phase.START);
                USE_V2_START_TICKS.put(arm, tickCount);
                // restart is true so START always plays from its beginning as a pulse.
                return new ActionState(TYPE_USE_V2_START, false, true, true);
            }
            USE_V2_PHASES.put(arm, UseV2Phase.LOOP);
            return new ActionState(TYPE_USE_V2_LOOP, true, true);
        }
        if (phase == UseV2Phase.START) {
            PoseHandler handler = HANDLERS.get(arm);
            long begun = USE_V2_START_TICKS.getOrDefault(arm, tickCount);
            // Estimated from ticks rather than from the handler. Example: a 1.0 s start clip after
            // 19 ticks has played 0.95 s, leaving 0.05 s, which is not more than 0.1 s, so LOOP
            // takes over.
            float played = (tickCount - begun) * ITEM_BASE_DELTA_SECONDS;
            // START also ends early if another clip took over the handler or ACTIVE_CLIPS.
            boolean startGoesOn = start != null && handler != null && handler.isPlaying()
                && handler.getCurrentClip() == start && ACTIVE_CLIPS.get(arm) == start
                && start.getLength() - played > USE_V2_LOOP_LEAD_SECONDS;
            if (startGoesOn) {
                return new ActionState(TYPE_USE_V2_START, false, true);
            }
            USE_V2_PHASES.put(arm, UseV2Phase.LOOP);
            // fall through to the loop play below
        }
        return new ActionState(TYPE_USE_V2_LOOP, true, true);
    }

    /**
     * Staged charge items v2: on hold-release, play END once (then allow base resolution to continue / idle).
     */
    private static ActionState resolveUseItemV2Release(BedrockItemDefinition def, class_1799 stack, class_310 client, class_1306 arm) {
        // Removing the phase means END is requested only once per release unless it is put back
        // below.
        UseV2Phase phase = USE_V2_PHASES.remove(arm);
        if (phase == null) {
            return null;
        }
        PunchyTuningConfig.CustomAnimationEntry entry = resolveEntry(def, stack, TYPE_USE_V2_END, client, arm);
        // No end clip means no END phase; the phase stays removed.
        AnimationClip end = entry == null ? null : resolveDesiredClip(def, entry, arm, null, TYPE_USE_V2_END);
        if (end == null) {
            return null;
        }
        // While END plays, repeated calls keep it until its estimated time runs out or another
        // clip takes over; then null lets normal resolution continue.
        if (phase == UseV2Phase.END) {
            PoseHandler handler = HANDLERS.get(arm);
            float played = (tickCount - USE_V2_START_TICKS.getOrDefault(arm, tickCount)) * ITEM_BASE_DELTA_SECONDS;
            boolean endGoesOn = handler != null && handler.isPlaying() && handler.getCurrentClip() == end
                && ACTIVE_CLIPS.get(arm) == end && played < end.getLength();
            if (!endGoesOn) {
                return null;
            }
            USE_V2_PHASES.put(arm, UseV2Phase.END);
            return new ActionState(TYPE_USE_V2_END, false, true);
        }
        // First tick after release: record END and its start tick, and restart the END clip as a
        // pulse.
        USE_V2_PHASES.put(arm, UseV2Phase.END);
        USE_V2_START_TICKS.put(arm, tickCount);
        return new ActionState(TYPE_USE_V2_END, false, true, true);
    }

    /**
     * True only while this arm is actively using (holding) a non-eat, non-drink item in its hand (e.g. drawing a bow).
     */
    private static boolean isHeldUseActiveForArm(class_310 client, class_1306 arm) {
        // All must hold: the player's method_6115 is true, the field_1904 binding is pressed, the
        // method_6058 hand is this arm's hand, and the method_6030 stack is non-empty with a
        // method_7976 result that is neither field_8950 nor field_8946, the two values
        // resolveConsumeTypeForArm maps to eat and drink.
        if (client == null || client.field_1724 == null || arm == null) {
            return false;
        }
        if (!client.field_1724.method_6115()) {
            return false;
        }
        if (client.field_1690 == null || !client.field_1690.field_1904.method_1434()) {
            return false;
        }
        if (client.field_1724.method_6058() != resolveHand(client, arm)) {
            return false;
        }
        class_1799 usingStack = client.field_1724.method_6030();
        if (usingStack == null || usingStack.method_7960()) {
            return false;
        }
        class_1839 useAnim = usingStack.method_7976();
        return useAnim != class_1839.field_8950 && useAnim != class_1839.field_8946;
    }

    /**
     * When the arm's item is force-shown while the global pose plays a clip whose name reads as a
     * use or interaction, the item plays useItem too, immediately and without looping.
     */
    private static ActionState resolveVisualForcedUseItemState(class_310 client, class_1306 arm, class_1799 stack) {
        if (client == null || client.field_1724 == null || arm == null || stack == null || stack.method_7960()) {
            return null;
        }
        if (!PunchyAnimationManager.isItemForceShown(arm)) {
            return null;
        }
        AnimationClip poseClip = PunchyAnimationManager.POSE_HANDLER.getCurrentClip();
        if (poseClip == null || !PunchyAnimationManager.POSE_HANDLER.isPlaying()) {
            return null;
        }
        String poseName = poseClip.getName();
        if (poseName == null || poseName.isBlank()) {
            return null;
        }
        if (!isVisualUseItemPose(poseName)) {
            return null;
        }
        // Stacks of class_1802.field_39057 are left to the normal resolution.
        if (stack.method_31574(class_1802.field_39057)) {
            return null;
        }
        String resolved = resolveTypeWithFallback(stack, "useItem");
        if (resolved == null) {
            return null;
        }
        return new ActionState(resolved, false, true);
    }

    /**
     * Examples after normalizing: use_item becomes useitem and matches by prefix, Strike_Fire
     * becomes strikefire and matches, idle does not match.
     */
    private static boolean isVisualUseItemPose(String poseName) {
        String normalized = normalizeType(poseName);
        if (normalized.isEmpty()) {
            return false;
        }
        if (normalized.contains("strikefire")) {
            return true;
        }
        if (normalized.contains("interact") || normalized.contains("interaction")) {
            return true;
        }
        return normalized.startsWith("use") || normalized.contains("flintsteel");
    }

    /**
     * Reads and updates LAST_VISUAL_USE_ITEM_EPOCH, so true comes back once per new epoch; an
     * epoch of zero or less is ignored and leaves the stored value alone.
     */
    private static boolean shouldRestartVisualForcedUseItem(class_1306 arm, String type, AnimationClip desired) {
        if (arm == null || desired == null || !"useItem".equals(type)) {
            return false;
        }
        if (!PunchyAnimationManager.isItemForceShown(arm)) {
            return false;
        }
        long currentEpoch = UseItemStateMachine.getVisualUseItemEpoch();
        if (currentEpoch <= 0L) {
            return false;
        }
        long lastEpoch = LAST_VISUAL_USE_ITEM_EPOCH.getOrDefault(arm, 0L);
        LAST_VISUAL_USE_ITEM_EPOCH.put(arm, currentEpoch);
        return currentEpoch > lastEpoch;
    }

    /**
     * Drink/eat type while this arm is actively consuming an item; null otherwise.
     */
    private static String resolveConsumeTypeForArm(class_310 client, class_1306 arm) {
        // Same hand and use checks as a held use; then the using stack's useAnim value picks drink
        // or eat.
        if (client == null || client.field_1724 == null || arm == null) {
            return null;
        }
        if (!client.field_1724.method_6115()) {
            return null;
        }
        if (client.field_1690 == null || !client.field_1690.field_1904.method_1434()) {
            return null;
        }
        class_1268 usedHand = client.field_1724.method_6058();
        class_1268 expected = resolveHand(client, arm);
        if (usedHand != expected) {
            return null;
        }
        class_1799 usingStack = client.field_1724.method_6030();
        if (usingStack == null || usingStack.method_7960()) {
            return null;
        }
        class_1839 useAnim = usingStack.method_7976();
        if (useAnim == class_1839.field_8946) {
            return TYPE_USE_DRINK;
        }
        if (useAnim == class_1839.field_8950) {
            return TYPE_USE_EAT;
        }
        return null;
    }

    /**
     * While the consume animation is finishing, keeps drink/eat on this arm: the forced consume type, or the type
     * of the drink/eat pose clip playing on this arm.
     */
    private static String resolveConsumeTypeForArmDuringFinish(class_310 client, class_1306 arm) {
        // Works only while ConsumeStateMachine reports the finish lock. A forced consume type for
        // the arm wins; otherwise the global pose clip decides if it is playing, named use_drink
        // or use_eat, and bound to this arm or to no arm.
        if (!ConsumeStateMachine.isEquipBlockedByConsumeAnimation()) {
            return null;
        }
        if (client == null || client.field_1724 == null || arm == null) {
            return null;
        }
        String forcedType = ConsumeStateMachine.getForcedConsumeTypeForArm(arm);
        if (forcedType != null) {
            return forcedType;
        }
        if (!PunchyAnimationManager.POSE_HANDLER.isPlaying()) {
            return null;
        }
        AnimationClip clip = PunchyAnimationManager.POSE_HANDLER.getCurrentClip();
        if (clip == null) {
            return null;
        }
        class_1306 clipArm = PunchyAnimationManager.POSE_HANDLER.getActiveArm();
        if (clipArm != null && clipArm != arm) {
            return null;
        }
        if (PunchyAnimationManager.isClipNamed(clip, "use_drink")) {
            return TYPE_USE_DRINK;
        }
        if (PunchyAnimationManager.isClipNamed(clip, "use_eat")) {
            return TYPE_USE_EAT;
        }
        return null;
    }
    /**
     * Same hand and use checks as a held use; the using stack's item must be a class_1753,
     * class_1764 or class_1835 instance, or a spear according to SpearStateMachine.
     */
    private static boolean isChargeUseActiveForArm(class_310 client, class_1306 arm) {
        if (client == null || client.field_1724 == null || arm == null) {
            return false;
        }
        if (!client.field_1724.method_6115()) {
            return false;
        }
        if (client.field_1690 == null || !client.field_1690.field_1904.method_1434()) {
            return false;
        }
        class_1268 usedHand = client.field_1724.method_6058();
        class_1268 expected = resolveHand(client, arm);
        if (usedHand != expected) {
            return false;
        }
        class_1799 usingStack = client.field_1724.method_6030();
        if (usingStack == null || usingStack.method_7960()) {
            return false;
        }
        return usingStack.method_7909() instanceof class_1753
            || usingStack.method_7909() instanceof class_1764
            || usingStack.method_7909() instanceof class_1835
            || SpearStateMachine.isSpearStack(usingStack);
    }
    /**
     * Maps the arm to its hand and removes the request queued for that hand.
     */
    private static ForcedAction consumeForcedTypeForArm(class_310 client, class_1306 arm) {
        // Forced types are one-shot per hand.
        return FORCED_TYPES.remove(resolveHand(client, arm));
    }
    /**
     * The arm's own persistent action comes first. Otherwise, for a force-shown item on the arm
     * opposite the pose's source arm, the source hand's persistent action is shared while the
     * playing pose clip is dual-handed at its current time.
     */
    private static PersistentAction getPersistentForArm(class_310 client, class_1306 arm) {
        class_1268 hand = resolveHand(client, arm);
        PersistentAction current = PERSISTENT_ACTIONS.get(hand);
        if (current != null) {
            return current;
        }
        if (client == null || client.field_1724 == null || arm == null) {
            return null;
        }
        if (!PunchyAnimationManager.isItemForceShown(arm)) {
            return null;
        }
        class_1306 sourceArm = PunchyAnimationManager.getSourceArm();
        if (sourceArm == null || sourceArm == arm) {
            return null;
        }
        AnimationClip clip = PunchyAnimationManager.POSE_HANDLER.getCurrentClip();
        if (clip == null || !PunchyAnimationManager.POSE_HANDLER.isPlaying()) {
            return null;
        }
        float time = PunchyAnimationManager.POSE_HANDLER.getCurrentTime();
        if (!PunchyAnimationManager.isDualHandedActive(clip, time)) {
            return null;
        }
        return PERSISTENT_ACTIONS.get(resolveHand(client, sourceArm));
    }

    /**
     * True once per new attack epoch, and only while the global pose handler plays the same
     * playback the tracker recorded for this arm's hand. The epoch is then stored, so later ticks
     * return false.
     */
    private static boolean consumeAttackPulseForArm(class_310 client, class_1306 arm) {
        if (client == null || client.field_1724 == null || arm == null) {
            return false;
        }
        class_1268 armHand = resolveHand(client, arm);
        class_1268 attackHand = AttackActionTracker.peekVisualHand();
        if (attackHand != armHand) {
            return false;
        }
        if (!PunchyAnimationManager.POSE_HANDLER.isPlaying()) {
            return false;
        }
        if (AttackActionTracker.peekVisualPlaybackId() != PunchyAnimationManager.POSE_HANDLER.getPlaybackId()) {
            return false;
        }
        long epoch = AttackActionTracker.peekVisualEpoch();
        long seen = LAST_ATTACK_TRIGGER_EPOCH.getOrDefault(arm, 0L);
        if (epoch <= seen) {
            return false;
        }
        LAST_ATTACK_TRIGGER_EPOCH.put(arm, epoch);
        return true;
    }
    /**
     * A forced consume stack wins. Otherwise the arm maps to a hand through the player's
     * method_6068: when it equals class_1306.field_6183, that arm uses the field_5808 hand. The
     * field_5810 hand reads its visual stack from HandEquipStateMachine, and the result passes
     * through PunchyAnimationManager.resolveRenderStack.
     */
    private static class_1799 resolveStack(class_310 client, class_1306 arm) {
        class_1799 forcedConsumeStack = ConsumeStateMachine.getForcedRenderStack(arm);
        if (forcedConsumeStack != null && !forcedConsumeStack.method_7960()) {
            return forcedConsumeStack;
        }
        if (client == null || client.field_1724 == null || arm == null) {
            return class_1799.field_8037;
        }
        boolean mainRight = client.field_1724.method_6068() == class_1306.field_6183;
        class_1268 hand;
        if (arm == class_1306.field_6183) {
            hand = mainRight ? class_1268.field_5808 : class_1268.field_5810;
        } else {
            hand = mainRight ? class_1268.field_5810 : class_1268.field_5808;
        }
        class_1799 baseStack = hand == class_1268.field_5810
            ? HandEquipStateMachine.getVisualOffhandStack(client.field_1724)
            : client.field_1724.method_6047();
        return PunchyAnimationManager.resolveRenderStack(client.field_1724, arm, baseStack);
    }
    /**
     * Same arm-to-hand mapping as resolveStack; expects a non-null player.
     */
    private static class_1268 resolveHand(class_310 client, class_1306 arm) {
        boolean mainRight = client.field_1724.method_6068() == class_1306.field_6183;
        if (arm == class_1306.field_6183) {
            return mainRight ? class_1268.field_5808 : class_1268.field_5810;
        }
        return mainRight ? class_1268.field_5810 : class_1268.field_5808;
    }
    private static AnimationClip resolveDesiredClip(BedrockItemDefinition def, class_1799 stack, String type, class_310 client, class_1306 arm) {
        if (def == null || type == null || type.isBlank()) {
            return null;
        }
        PunchyTuningConfig.CustomAnimationEntry entry = resolveEntry(def, stack, type, client, arm);
        return resolveDesiredClip(def, entry, arm, null, type);
    }
    /**
     * Passes no type, so only the entry's generic clip names are considered (see
     * resolveEntryName).
     */
    private static AnimationClip resolveDesiredClip(BedrockItemDefinition def, PunchyTuningConfig.CustomAnimationEntry entry, class_1306 arm, String overrideName) {
        return resolveDesiredClip(def, entry, arm, overrideName, null);
    }
    /**
     * Lookup order: override name with the arm suffix, plain override name, then the entry's name
     * for the type with the arm suffix, then the plain entry name. An override that does not
     * resolve falls through to the entry name. Example: override spin on class_1306.field_6182
     * tries spin_left, then spin.
     */
    private static AnimationClip resolveDesiredClip(BedrockItemDefinition def, PunchyTuningConfig.CustomAnimationEntry entry, class_1306 arm, String overrideName, String type) {
        if (def == null) {
            return null;
        }
        if (overrideName != null && !overrideName.isBlank()) {
            AnimationClip overrideClip = resolveKeepLoopClip(def, overrideName.trim(), arm);
            if (overrideClip != null) {
                return overrideClip;
            }
        }
        String name = resolveEntryName(entry, type);
        if (name == null || name.isBlank()) {
            return null;
        }
        if (arm != null) {
            String suffix = arm == class_1306.field_6182 ? "_left" : "_right";
            AnimationClip sided = resolveClipByName(def, name + suffix);
            if (sided != null) {
                return sided;
            }
        }
        return resolveClipByName(def, name);
    }
    /**
     * Tries the plain name first, then the name prefixed with the definition id's method_12836
     * value and a colon.
     */
    private static AnimationClip resolveClipByName(BedrockItemDefinition def, String name) {
        if (def == null || name == null || name.isBlank()) {
            return null;
        }
        AnimationClip clip = def.getAnimations().get(name);
        if (clip != null) {
            return clip;
        }
        return def.getAnimations().get(def.getId().method_12836() + ":" + name);
    }
    /**
     * Same suffix-then-plain lookup as the override path of resolveDesiredClip, with no fallback
     * to an entry.
     */
    private static AnimationClip resolveKeepLoopClip(BedrockItemDefinition def, String name, class_1306 arm) {
        if (def == null || name == null || name.isBlank()) {
            return null;
        }
        if (arm != null) {
            String suffix = arm == class_1306.field_6182 ? "_left" : "_right";
            AnimationClip sided = resolveClipByName(def, name + suffix);
            if (sided != null) {
                return sided;
            }
        }
        return resolveClipByName(def, name);
    }
    /**
     * True when clip is the clip named by the entry's generic name, or its arm variant. The
     * staged and fishing-rod names are not considered because no type is passed.
     */
    private static boolean isEntryBaseClip(BedrockItemDefinition def, AnimationClip clip,
                                               PunchyTuningConfig.CustomAnimationEntry entry, class_1306 arm) {
        if (def == null || clip == null || entry == null) {
            return false;
        }
        String baseName = resolveEntryName(entry, null);
        if (baseName == null || baseName.isBlank()) {
            return false;
        }
        AnimationClip base = resolveClipByName(def, baseName);
        if (base != null && clip == base) {
            return true;
        }
        if (arm != null) {
            String suffix = arm == class_1306.field_6182 ? "_left" : "_right";
            AnimationClip sided = resolveClipByName(def, baseName + suffix);
            return clip == sided;
        }
        return false;
    }
    /**
     * Starts the keep clip looping at keepStartTime. It blends in over
     * ITEM_KEEP_LOOP_BLEND_SECONDS only if the entry does not skip blend-in and something still
     * plays; otherwise it plays directly. On success it records clip, type and keep-loop memory
     * for the arm, but CLIP_ENTRIES keeps the intro's entry as owner. An unresolved name returns
     * false and changes nothing.
     */
    private static boolean startKeepLoopTransition(BedrockItemDefinition def, PoseHandler handler, class_1306 arm, String type,
                                                   PunchyTuningConfig.CustomAnimationEntry clipEntry, String keepName, float keepStartTime) {
        if (def == null || handler == null || clipEntry == null || keepName == null || keepName.isBlank()) {
            return false;
        }
        AnimationClip keepClip = resolveKeepLoopClip(def, keepName, arm);
        if (keepClip == null) {
            return false;
        }
        boolean skipBlendIn = Boolean.TRUE.equals(clipEntry.skip_blend_in);
        boolean blendFromCurrentOrigin = shouldBlendFromCurrentOrigin(clipEntry);
        boolean noActiveClipNow = !handler.isPlaying() || handler.getCurrentClip() == null;
        handler.setLooping(true);
        if (!skipBlendIn && !noActiveClipNow) {
            handler.setBlendInDurationNext(ITEM_KEEP_LOOP_BLEND_SECONDS);
            if (blendFromCurrentOrigin) {
                handler.setBlendInEasingNext(PoseHandler.BlendInEasing.STRONG_OUT_BACK);
                handler.playAtTimeRebasedFromCurrentReturnToOrigin(keepClip, 1.0f, false, keepStartTime);
            } else {
                handler.playAtTime(keepClip, 1.0f, true, false, keepStartTime);
            }
        } else {
            handler.playAtTime(keepClip, 1.0f, true, false, keepStartTime);
        }
        ACTIVE_CLIPS.put(arm, keepClip);
        ACTIVE_TYPES.put(arm, type);
        KEEP_LOOP_ACTIVE_ENTRY.put(arm, clipEntry);
        KEEP_LOOP_ACTIVE_NAME.put(arm, keepName);
        return true;
    }
    /**
     * Among entries whose type matches, whose item list accepts the stack and whose world triggers
     * match now, the highest trigger score wins. Any entry with a positive score beats every entry
     * without triggers, and on equal scores the earlier entry stays because only a strictly higher
     * score replaces it. Example: inside_water (3) beats in_water (2), which beats a plain entry
     * (0).
     */
    private static PunchyTuningConfig.CustomAnimationEntry resolveEntry(BedrockItemDefinition def, class_1799 stack, String type, class_310 client, class_1306 arm) {
        if (def == null) {
            return null;
        }
        List<PunchyTuningConfig.CustomAnimationEntry> entries = def.getModelPartsAnimation();
        if (entries == null || entries.isEmpty()) {
            return null;
        }
        String normalized = normalizeType(type);
        PunchyTuningConfig.CustomAnimationEntry bestTriggered = null;
        int bestTriggeredScore = -1;
        PunchyTuningConfig.CustomAnimationEntry bestFallback = null;
        int bestFallbackScore = -1;
        for (PunchyTuningConfig.CustomAnimationEntry entry : entries) {
            if (entry == null || entry.type == null) {
                continue;
            }
            String candidateType = normalizeType(entry.type);
            if (!matchesRequestedType(normalized, candidateType)) {
                continue;
            }
            if (entry.items != null && !entry.items.isEmpty() && !BedrockItemSystem.matchesItemList(stack, entry.items)) {
                continue;
            }
            // Checked with grace, so a keep_looping entry stays selectable for a few ticks after
            // its triggers fail.
            if (!matchesWorldTriggersStable(entry, client, arm)) {
                continue;
            }
            int score = triggerSpecificityScore(entry);
            if (score > 0) {
                if (score > bestTriggeredScore) {
                    bestTriggeredScore = score;
                    bestTriggered = entry;
                }
            } else if (score > bestFallbackScore) {
                bestFallbackScore = score;
                bestFallback = entry;
            }
        }
        return bestTriggered != null ? bestTriggered : bestFallback;
    }
    /**
     * Picks the name by type: throw or pull animation for the fishing-rod types, start, end or
     * looping for the useItem_v2 phases, then the first non-blank of animation, name and var_1. A
     * missing start or end name gives null with no fallback, while a missing looping name falls
     * back to the generic names.
     */
    private static String resolveEntryName(PunchyTuningConfig.CustomAnimationEntry entry, String type) {
        if (entry == null) {
            return null;
        }
        if ("fishingrodthrow".equals(normalizeType(type)) && entry.throw_animation != null && !entry.throw_animation.isBlank()) {
            return entry.throw_animation.trim();
        }
        if ("fishingrodpull".equals(normalizeType(type)) && entry.pull_animation != null && !entry.pull_animation.isBlank()) {
            return entry.pull_animation.trim();
        }
        String staged = normalizeType(type);
        if ("useitemv2start".equals(staged)) {
            return blankToNull(entry.start);
        }
        if ("useitemv2end".equals(staged)) {
            return blankToNull(entry.end);
        }
        if ("useitemv2loop".equals(staged) && blankToNull(entry.looping) != null) {
            return entry.looping.trim();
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
     * Returns idle's playhead for this tick. It copies the handler's time when idle is the primary
     * clip, the overlay's time when idle is the secondary, and otherwise advances by
     * baseDeltaSeconds. A different idle clip than last tick restarts at 0, and no idle clip
     * clears tracking and returns 0.
     */
    private static float updateIdleTime(class_1306 arm, PoseHandler handler, AnimationClip idleClip, float baseDeltaSeconds) {
        if (idleClip == null) {
            IDLE_CLIPS.remove(arm);
            IDLE_TIMES.remove(arm);
            return 0.0f;
        }
        AnimationClip previous = IDLE_CLIPS.put(arm, idleClip);
        float idleTime = IDLE_TIMES.getOrDefault(arm, 0.0f);
        if (previous != idleClip) {
            idleTime = 0.0f;
        }
        if (handler != null && handler.isPlaying() && handler.getCurrentClip() == idleClip) {
            idleTime = handler.getCurrentTime();
        } else if (handler != null && handler.getSecondaryClip() == idleClip) {
            idleTime = handler.getSecondaryTime();
        } else {
            idleTime = advanceLoopTime(idleClip, idleTime, baseDeltaSeconds);
        }
        IDLE_TIMES.put(arm, idleTime);
        return idleTime;
    }

    /** Whether the active clip belongs to a handIn entry that cuts into idle (by idle's skip_blend_in or its own skip_blend_out). */
    private static boolean cutsFromHandInToIdle(BedrockItemDefinition def, AnimationClip active,
            PunchyTuningConfig.CustomAnimationEntry idleEntry, class_1306 arm) {
        if (active == null || def.getModelPartsAnimation() == null) {
            return false;
        }
        // The scan stops at the first qualifying handIn entry whose base or arm-suffixed clip is
        // the active clip.
        boolean idleCuts = idleEntry != null && Boolean.TRUE.equals(idleEntry.skip_blend_in);
        for (PunchyTuningConfig.CustomAnimationEntry candidate : def.getModelPartsAnimation()) {
            if (candidate == null || !"handin".equals(normalizeType(candidate.type))) {
                continue;
            }
            if ((idleCuts || Boolean.TRUE.equals(candidate.skip_blend_out))
                    && isEntryBaseClip(def, active, candidate, arm)) {
                return true;
            }
        }
        return false;
    }
    /**
     * Puts idle under any other primary clip as a secondary, starting at idleTime when it was not
     * already the secondary. The overlay is removed when there is no idle, no primary, or idle
     * itself is the primary.
     */
    private static void syncIdleOverlay(PoseHandler handler, class_1306 arm, AnimationClip idleClip, float idleTime, AnimationClip primaryClip) {
        if (handler == null) {
            return;
        }
        if (idleClip == null || primaryClip == null || primaryClip == idleClip) {
            if (handler.getSecondaryClip() != null) {
                handler.clearSecondaryClip();
            }
            return;
        }
        if (handler.getSecondaryClip() != idleClip) {
            handler.setSecondaryClipAtTime(idleClip, arm, 1.0f, idleTime);
        }
        handler.setSecondaryCompatIdle(true);
    }
    /**
     * Example: length 2.0 at 1.98 plus 0.05 gives 0.03 for a looping clip and 2.0 for a one-shot;
     * a null or zero-length clip gives 0.
     */
    private static float advanceLoopTime(AnimationClip clip, float time, float delta) {
        if (clip == null) {
            return 0.0f;
        }
        float length = clip.getLength();
        if (length <= 0.0f) {
            return 0.0f;
        }
        float next = time + delta;
        if (clip.isLoop()) {
            next %= length;
            if (next < 0.0f) {
                next += length;
            }
            return next;
        }
        return Math.min(next, length);
    }
    /**
     * Exact names only; staged, consume and all other types do not loop unless an override says
     * so.
     */
    private static boolean shouldLoop(String type) {
        if (type == null) {
            return false;
        }
        return "mining".equals(type) || "useItem".equals(type) || "idle".equals(type);
    }

    /**
     * Exact comparison, so only the resolved constants count, not variants in other spellings.
     */
    private static boolean isConsumeType(String type) {
        return TYPE_USE_DRINK.equals(type) || TYPE_USE_EAT.equals(type);
    }

    /**
     * Null entries never blend from the current origin.
     */
    private static boolean shouldBlendFromCurrentOrigin(PunchyTuningConfig.CustomAnimationEntry entry) {
        return entry != null && Boolean.TRUE.equals(entry.blend_from_current_origin);
    }

    private static String resolveTypeWithFallback(class_1799 stack, String type) {
        return type;
    }
    /**
     * Example: " useItem_v2-start " becomes useitemv2start, so case, underscores, dashes and
     * spaces never affect matching.
     */
    private static String normalizeType(String type) {
        if (type == null) {
            return "";
        }
        return type.trim().toLowerCase(Locale.ROOT).replace("_", "").replace("-", "").replace(" ", "");
    }
    /**
     * Keeps at most one request per hand: an equal or higher priority replaces the pending one and
     * a lower one is dropped. Example: pending inspect (80) then mining (50) keeps inspect;
     * pending mining then attack (100) keeps attack; two attacks keep the later one.
     */
    private static void putForcedType(class_1268 hand, String type, boolean immediate) {
        if (hand == null || type == null || type.isBlank()) {
            return;
        }
        ForcedAction incoming = new ForcedAction(type, immediate);
        ForcedAction current = FORCED_TYPES.get(hand);
        if (current == null) {
            FORCED_TYPES.put(hand, incoming);
            return;
        }
        int currentPriority = forcedTypePriority(current.type);
        int incomingPriority = forcedTypePriority(incoming.type);
        if (incomingPriority > currentPriority) {
            FORCED_TYPES.put(hand, incoming);
            return;
        }
        if (incomingPriority == currentPriority) {
            FORCED_TYPES.put(hand, incoming);
        }
    }
    /**
     * Unknown types rank 40, above idle but below every named action.
     */
    private static int forcedTypePriority(String type) {
        String normalized = normalizeType(type);
        if ("attack".equals(normalized)) {
            return 100;
        }
        if ("triggerable".equals(normalized)) {
            return 90;
        }
        if ("inspect".equals(normalized)) {
            return 80;
        }
        if ("handout".equals(normalized)) {
            return 60;
        }
        if ("handin".equals(normalized)) {
            return 55;
        }
        if ("mining".equals(normalized)) {
            return 50;
        }
        if ("fishingrodthrow".equals(normalized) || "fishingrodpull".equals(normalized)) {
            return 46;
        }
        if ("useitem".equals(normalized)) {
            return 45;
        }
        if ("usedrink".equals(normalized) || "useeat".equals(normalized)) {
            return 44;
        }
        if ("idle".equals(normalized)) {
            return 0;
        }
        return 40;
    }
    /**
     * Besides exact matches and useItem_v2 phases, one fishingRod entry serves both throw and
     * pull, and idle also accepts inWater entries.
     */
    private static boolean matchesRequestedType(String requestedType, String entryType) {
        if (requestedType == null || entryType == null) {
            return false;
        }
        if (requestedType.equals(entryType)) {
            return true;
        }
        // A single useItem_v2 entry serves all of its staged phases.
        if ("useitemv2".equals(entryType) && requestedType.startsWith("useitemv2")) {
            return true;
        }
        if ("fishingrod".equals(entryType)
            && ("fishingrodthrow".equals(requestedType) || "fishingrodpull".equals(requestedType))) {
            return true;
        }
        return "idle".equals(requestedType) && "inwater".equals(entryType);
    }
    /**
     * Weights per trigger kind: inside_water 3, in_water 2, and 1 for each detection. Example:
     * in_water plus biome_detection scores 3, tying with inside_water alone.
     */
    private static int triggerSpecificityScore(PunchyTuningConfig.CustomAnimationEntry entry) {
        if (entry == null) {
            return 0;
        }
        int score = 0;
        if (entry.in_water != null) {
            score += 2;
        }
        if (entry.inside_water != null) {
            score += 3;
        }
        if (entry.block_detection != null) {
            score += 1;
        }
        if (entry.weather_detection != null) {
            score += 1;
        }
        if (entry.time_detection != null) {
            score += 1;
        }
        if (entry.biome_detection != null) {
            score += 1;
        }
        return score;
    }
    /**
     * An entry with no trigger fields always matches, even without a player or world. Otherwise
     * every set trigger must hold, and an inWater-typed entry without in_water still needs water
     * contact.
     */
    private static boolean matchesWorldTriggers(PunchyTuningConfig.CustomAnimationEntry entry, class_310 client, class_1306 arm) {
        if (entry == null) {
            return false;
        }
        if (entry.in_water == null && entry.inside_water == null && entry.block_detection == null
            && entry.weather_detection == null && entry.time_detection == null && entry.biome_detection == null) {
            return true;
        }
        if (client == null || client.field_1724 == null) {
            return false;
        }
        class_746 player = client.field_1724;
        class_1937 level = client.field_1687;
        if (level == null) {
            return false;
        }
        String normalizedType = normalizeType(entry.type);
        if ("inwater".equals(normalizedType) && entry.in_water == null) {
            if (!isInWaterContact(level, player)) {
                return false;
            }
        }
        if (entry.in_water != null) {
            boolean inWater = isInWaterContact(level, player);
            if (entry.in_water != inWater) {
                return false;
            }
        }
        if (entry.inside_water != null) {
            boolean inside = player.method_5777(class_3486.field_15517);
            // Grace applies only to inside_water=true with an arm. Example: inside at tick 100,
            // still counted at 101 and 102, failing at 103 because 103 minus 100 is more than 2.
            if (Boolean.TRUE.equals(entry.inside_water) && arm != null) {
                if (inside) {
                    INSIDE_WATER_LAST_TICK.put(arm, tickCount);
                } else {
                    Long last = INSIDE_WATER_LAST_TICK.get(arm);
                    inside = last != null && tickCount - last <= INSIDE_WATER_FALSE_GRACE_TICKS;
                }
            }
            if (entry.inside_water != inside) {
                return false;
            }
        }
        // The earlier checks can return first, in which case the rain grace inside matchesWeather
        // is not updated for this call.
        if (entry.weather_detection != null && !matchesWeather(entry.weather_detection, level, player, arm)) {
            return false;
        }
        if (entry.time_detection != null && !matchesTime(entry.time_detection, level)) {
            return false;
        }
        if (entry.block_detection != null && !matchesBlock(entry.block_detection, level, player.method_24515())) {
            return false;
        }
        if (entry.biome_detection != null && !matchesBiome(entry.biome_detection, level, player.method_24515())) {
            return false;
        }
        return true;
    }
    /**
     * World-trigger match with a short grace for keep-looping entries: after a match, up to
     * {@link #KEEP_LOOP_FALSE_GRACE_TICKS} ticks of non-matches still count as matched. Entries with weather
     * detection get no grace here.
     */
    private static boolean matchesWorldTriggersStable(PunchyTuningConfig.CustomAnimationEntry entry, class_310 client, class_1306 arm) {
        boolean matched = matchesWorldTriggers(entry, client, arm);
        if (entry != null && entry.weather_detection != null) {
            return matched;
        }
        if (arm == null || entry == null || entry.keep_looping == null || entry.keep_looping.isBlank()) {
            return matched;
        }
        // Example: matched at tick 50, still counted at 51 and 52, failing at 53.
        Map<PunchyTuningConfig.CustomAnimationEntry, Long> lastMatch = KEEP_LOOP_LAST_MATCH.computeIfAbsent(arm, key -> new IdentityHashMap<>());
        if (matched) {
            lastMatch.put(entry, tickCount);
            return true;
        }
        Long last = lastMatch.get(entry);
        return last != null && tickCount - last <= KEEP_LOOP_FALSE_GRACE_TICKS;
    }
    /**
     * Counts contact when method_5799 or method_5777 with the water tag is true. Otherwise it
     * samples fluid state at 27 points: three heights above the player's y (0.05, 0.6, 1.1) times
     * a 3 by 3 grid spaced 0.3 around the position, stopping at the first water.
     */
    private static boolean isInWaterContact(class_1937 level, class_1657 player) {
        if (level == null || player == null) {
            return false;
        }
        if (player.method_5799() || player.method_5777(class_3486.field_15517)) {
            return true;
        }
        double x = player.method_23317();
        double y = player.method_23318();
        double z = player.method_23321();
        double[] ys = new double[]{y + 0.05, y + 0.6, y + 1.1};
        double[] xs = new double[]{x, x - 0.3, x + 0.3};
        double[] zs = new double[]{z, z - 0.3, z + 0.3};
        for (double sampleY : ys) {
            for (double sampleX : xs) {
                for (double sampleZ : zs) {
                    if (level.method_8316(class_2338.method_49637(sampleX, sampleY, sampleZ)).method_15767(class_3486.field_15517)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    /**
     * Rain counts if the level reports rain or method_8520 is true at the block one above the
     * player's y or the block above that; thunder also needs rain here. With raining=true and an
     * arm, each rainless evaluation spends one grace count and still counts as rain, so rain stays
     * matched for up to RAIN_FALSE_GRACE_TICKS evaluations, and several can happen per tick.
     */
    private static boolean matchesWeather(PunchyTuningConfig.WeatherDetection weather, class_1937 level, class_1657 player, class_1306 arm) {
        if (weather == null || level == null) {
            return true;
        }
        boolean isRainingAt = level.method_8419();
        boolean isThundering = level.method_8546();
        if (player != null) {
            class_2338 pos = class_2338.method_49637(
                player.method_23317(),
                player.method_23318() + 1.0,
                player.method_23321());
            isRainingAt = level.method_8419() || level.method_8520(pos) || level.method_8520(pos.method_10084());
            isThundering = level.method_8546() && isRainingAt;
        }
        if (weather.raining != null) {
            boolean desired = weather.raining;
            boolean effectiveRaining = isRainingAt;
            if (desired && arm != null) {
                int grace = RAIN_GRACE_TICKS.getOrDefault(arm, 0);
                if (isRainingAt) {
                    grace = RAIN_FALSE_GRACE_TICKS;
                } else if (grace > 0) {
                    grace -= 1;
                    effectiveRaining = true;
                }
                RAIN_GRACE_TICKS.put(arm, grace);
            }
            if (desired != effectiveRaining) {
                return false;
            }
        }
        if (weather.thundering != null && weather.thundering != isThundering) {
            return false;
        }
        // Clear means neither raining nor thundering as computed above, without any grace.
        if (weather.clear != null) {
            boolean clear = !isRainingAt && !isThundering;
            if (weather.clear != clear) {
                return false;
            }
        }
        return true;
    }
    /**
     * min and max default to -1, meaning unbounded, and a range with at least two values overrides
     * both. The time compared is the level's method_8532 value modulo 24000.
     */
    private static boolean matchesTime(PunchyTuningConfig.TimeDetection time, class_1937 level) {
        if (time == null || level == null) {
            return true;
        }
        int min = time.min != null ? time.min : -1;
        int max = time.max != null ? time.max : -1;
        if (time.range != null && time.range.size() >= 2) {
            min = time.range.get(0);
            max = time.range.get(1);
        }
        if (min < 0 && max < 0) {
            return true;
        }
        int dayTime = (int)(level.method_8532() % 24000L);
        if (min < 0) {
            return dayTime <= max;
        }
        if (max < 0) {
            return dayTime >= min;
        }
        if (min <= max) {
            return dayTime >= min && dayTime <= max;
        }
        // Wrapping window, for min greater than max. Example: min 13000 and max 1000 accept 23000
        // and 500 but reject 6000.
        return dayTime >= min || dayTime <= max;
    }
    /**
     * Tests the block at origin plus offset, or any block in a cube of side 2*radius+1 around it,
     * against ids and #tags. Example: radius 1 checks 27 positions and radius 2 checks 125.
     */
    private static boolean matchesBlock(PunchyTuningConfig.BlockDetection block, class_1937 level, class_2338 origin) {
        if (block == null || level == null || origin == null) {
            return true;
        }
        List<String> targets = block.blocks;
        // The single block field is used only when blocks is missing or empty; no targets at all
        // counts as a match.
        if ((targets == null || targets.isEmpty()) && block.block != null) {
            targets = List.of(block.block);
        }
        if (targets == null || targets.isEmpty()) {
            return true;
        }
        int radius = block.radius != null ? Math.max(0, block.radius) : 0;
        int offX = block.offsetX != null ? block.offsetX : 0;
        int offY = block.offsetY != null ? block.offsetY : 0;
        int offZ = block.offsetZ != null ? block.offsetZ : 0;
        class_2338 center = origin.method_10069(offX, offY, offZ);
        if (radius == 0) {
            return matchesBlockList(level.method_8320(center), targets);
        }
        // One mutable position is reused for the whole scan.
        class_2338.class_2339 cursor = new class_2338.class_2339();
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

    /**
     * Answers are memoized in WorldTriggerMemo per detection, level and packed origin. Null inputs
     * skip the memo, and answers computed while the area check fails are not stored, so they are
     * recomputed on the next call.
     */
    private static boolean matchesBiome(PunchyTuningConfig.BiomeDetection biome, class_1937 level, class_2338 origin) {
        if (biome == null || level == null || origin == null) {
            return matchesBiomeBase(biome, level, origin);
        }
        long position = origin.method_10063();
        if (WorldTriggerMemo.known(biome, level, position)) {
            return WorldTriggerMemo.answer(biome);
        }
        boolean matches = matchesBiomeBase(biome, level, origin);
        int radius = biome.radius == null ? 0 : Math.max(0, biome.radius);
        int x = origin.method_10263() + (biome.offsetX == null ? 0 : biome.offsetX);
        int z = origin.method_10260() + (biome.offsetZ == null ? 0 : biome.offsetZ);
        // Only remember the answer once the whole probe area is loaded.
        if (level.method_33597(x - radius, z - radius,
                x + radius, z + radius)) {
            WorldTriggerMemo.keep(biome, level, position, matches);
        }
        return matches;
    }

    /**
     * Same probing as matchesBlock, with biome ids and #tags; null inputs or no targets count as a
     * match.
     */
    private static boolean matchesBiomeBase(PunchyTuningConfig.BiomeDetection biome, class_1937 level, class_2338 origin) {
        if (biome == null || level == null || origin == null) {
            return true;
        }
        List<String> targets = biome.biomes;
        if ((targets == null || targets.isEmpty()) && biome.biome != null) {
            targets = List.of(biome.biome);
        }
        if (targets == null || targets.isEmpty()) {
            return true;
        }
        int radius = biome.radius != null ? Math.max(0, biome.radius) : 0;
        int offX = biome.offsetX != null ? biome.offsetX : 0;
        int offY = biome.offsetY != null ? biome.offsetY : 0;
        int offZ = biome.offsetZ != null ? biome.offsetZ : 0;
        class_2338 center = origin.method_10069(offX, offY, offZ);
        if (radius == 0) {
            return matchesBiomeList(level, center, targets);
        }
        class_2338.class_2339 cursor = new class_2338.class_2339();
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
     * Looks up the biome holder once and tests each entry as a tag or a key; entries that did not
     * parse are skipped.
     */
    @SuppressWarnings("unchecked")
    private static boolean matchesBiomeList(class_1937 level, class_2338 pos, List<String> targets) {
        if (level == null || pos == null || targets == null || targets.isEmpty()) {
            return false;
        }
        class_6880<class_1959> holder = level.method_23753(pos);
        int count = targets.size();
        for (int i = 0; i < count; i++) {
            String entry = targets.get(i);
            if (entry == null) {
                continue;
            }
            Object key = biomeKey(entry);
            if (key instanceof class_6862<?> tag) {
                if (holder.method_40220((class_6862<class_1959>) tag)) {
                    return true;
                }
            } else if (key instanceof class_5321<?> biome) {
                if (holder.method_40225((class_5321<class_1959>) biome)) {
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * Plain entries are compared with the block's registry id, #entries by the state's tag
     * membership.
     */
    @SuppressWarnings("unchecked")
    private static boolean matchesBlockList(class_2680 state, List<String> targets) {
        if (state == null || targets == null || targets.isEmpty()) {
            return false;
        }
        class_2960 id = class_7923.field_41175.method_10221(state.method_26204());
        int count = targets.size();
        for (int i = 0; i < count; i++) {
            String entry = targets.get(i);
            if (entry == null) {
                continue;
            }
            Object key = blockKey(entry);
            if (key instanceof class_6862<?> tag) {
                if (state.method_26164((class_6862<net.minecraft.class_2248>)tag)) {
                    return true;
                }
            } else if (key instanceof class_2960 && key.equals(id)) {
                return true;
            }
        }
        return false;
    }
    /**
     * Lazily created caches from raw entry strings to parsed keys, never cleared.
     */
    private static Map<String, Object> blockKeyCache = null;
    private static Map<String, Object> biomeKeyCache = null;
    private static Object blockKey(String entry) {
        if (blockKeyCache == null) {
            blockKeyCache = new HashMap<>();
        }
        Object key = blockKeyCache.get(entry);
        if (key != null) {
            return key;
        }
        // Boolean.FALSE marks an entry that could not be parsed, so failures are cached too and
        // not retried; callers ignore it because it is neither a tag nor an id.
        key = Boolean.FALSE;
        if (!entry.isBlank()) {
            String trimmed = entry.trim();
            if (trimmed.startsWith("#")) {
                class_2960 tag = class_2960.method_12829(trimmed.substring(1));
                if (tag != null) {
                    key = class_6862.method_40092(class_7924.field_41254, tag);
                }
            } else {
                class_2960 parsed = class_2960.method_12829(trimmed);
                if (parsed != null) {
                    key = parsed;
                }
            }
        }
        blockKeyCache.put(entry, key);
        return key;
    }

    /**
     * Parsing works as in blockKey, but plain entries become registry keys for
     * class_7924.field_41236 instead of bare ids.
     */
    private static Object biomeKey(String entry) {
        // Cache tags and keys by original entry so repeated checks skip rebuilding identifiers.
        if (biomeKeyCache == null) {
            biomeKeyCache = new HashMap<>();
        }
        Object key = biomeKeyCache.get(entry);
        if (key != null) {
            return key;
        }
        key = Boolean.FALSE;
        if (!entry.isBlank()) {
            String trimmed = entry.trim();
            if (trimmed.startsWith("#")) {
                class_2960 tag = class_2960.method_12829(trimmed.substring(1));
                if (tag != null) {
                    key = class_6862.method_40092(class_7924.field_41236, tag);
                }
            } else {
                class_2960 parsed = class_2960.method_12829(trimmed);
                if (parsed != null) {
                    key = class_5321.method_29179(class_7924.field_41236, parsed);
                }
            }
        }
        biomeKeyCache.put(entry, key);
        return key;
    }
    /**
     * Phases of a held useItem_v2 per arm; no mapping in USE_V2_PHASES means no staged use is in
     * progress.
     */
    private static enum UseV2Phase {
        START,
        LOOP,
        END;

    }

    /**
     * Result of resolveDesiredState: the type to play, an optional loop override, immediate to
     * switch without waiting for a blend-out to drain, and restart to replay as a one-shot pulse.
     */
    private record ActionState(String type, Boolean loopOverride, boolean immediate, boolean restart) {
        /**
         * Returned without a player; its null type resolves to no entry.
         */
        private static final ActionState EMPTY = new ActionState(null, null, false, false);
        /**
         * The three-argument form never restarts.
         */
        ActionState(String type, Boolean loopOverride, boolean immediate) {
            this(type, loopOverride, immediate, false);
        }
    }

    /**
     * Stored per hand by setPersistentType and replaced by later calls.
     */
    private record PersistentAction(String type, Boolean loopOverride, boolean immediate) {
    }

    /**
     * Queued by forceTypeOnce; resolveDesiredState always turns it into a restart.
     */
    private record ForcedAction(String type, boolean immediate) {
    }

    /**
     * Returns the trimmed value, or null for null or blank input.
     */
    private static String blankToNull(String value) {
        return value == null || value.isBlank() ? null : value.trim();
    }
}
