/*
 * The arms' animation state: the shared pose handler of the arms (applied by PunchyArmRenderer to
 * the arm parts), the clips of the animation packs and their lookups, and the per-tick update run
 * by the client-tick hook. Each tick it moves the state machines on, plays the attack (the held
 * stack's attack entry, else "attack") or critical clip when AttackActionTracker holds a trigger,
 * and ticks the pose handler, the falling state, the item animations and the Bedrock items.
 */
package punchy.client.animation;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonParser;

import net.minecraft.class_1268;
import net.minecraft.class_1306;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3262;
import net.minecraft.class_3298;
import net.minecraft.class_3300;
import net.minecraft.class_3414;
import net.minecraft.class_746;

import punchy.client.animation.data.AnimationClip;
import punchy.client.bedrockitems.BedrockItemSystem;
import punchy.client.gui.MissingAnimationPackWarnings;
import punchy.client.state.AttackActionTracker;
import punchy.client.state.ConsumeStateMachine;
import punchy.client.state.CustomAnimationResolver;
import punchy.client.state.FallingStateMachine;
import punchy.client.state.HandEquipStateMachine;
import punchy.client.state.MiningStateMachine;
import punchy.client.state.MovementStateMachine;
import punchy.client.state.UseItemStateMachine;
import punchy.config.PunchyTuningConfig;

public final class PunchyAnimationManager {
    public static final PoseHandler POSE_HANDLER = new PoseHandler();
    public static final float ANIMATION_SPEED = 1.0F;
    /** Resource folder of the animation packs' clip files. */
    private static final String ANIMATION_FOLDER = "punchy/animations";
    private static final float TICK_SECONDS = 0.05F;
    private static final float ACTION_BLEND_IN_SECONDS = 0.05F;
    /** Clips by name (the full name and the part after its last dot), with their copies by pack id, lowest priority first. */
    private static final Map<String, LinkedHashMap<String, AnimationClip>> CLIPS = new HashMap<>();
    private static final FallingStateMachine FALLING = new FallingStateMachine();
    private static final EnumSet<class_1306> FORCE_SHOWN = EnumSet.noneOf(class_1306.class);

    private PunchyAnimationManager() {
    }

    /** A resolved clip and the id of the pack it came from. */
    public record ClipResolution(AnimationClip clip, String source) {
    }

    /** Reads every clip file under assets/<ns>/punchy/animations/ of every pack, lowest priority pack first. */
    public static void onResourceReload(class_3300 manager) {
        CLIPS.clear();
        MissingAnimationPackWarnings.reset();
        List<String> packOrder = manager.method_29213().map(class_3262::method_14409).toList();
        List<class_3298> files = new ArrayList<>();
        manager.method_41265(ANIMATION_FOLDER, id -> id.method_12832().endsWith(".json")).values().forEach(files::addAll);
        files.sort(Comparator.comparingInt(resource -> packOrder.indexOf(resource.method_14480())));
        for (class_3298 resource : files) {
            try (Reader reader = new InputStreamReader(resource.method_14482(), StandardCharsets.UTF_8)) {
                AnimationClip.parseFile(JsonParser.parseReader(reader).getAsJsonObject()).forEach((name, clip) -> {
                    for (String key : new String[]{name, name.substring(name.lastIndexOf('.') + 1)}) {
                        LinkedHashMap<String, AnimationClip> copies = CLIPS.computeIfAbsent(key, n -> new LinkedHashMap<>());
                        copies.remove(resource.method_14480());
                        copies.put(resource.method_14480(), clip);
                    }
                });
            } catch (Exception e) {
                System.err.println("[punchy] unreadable animation file from " + resource.method_14480() + ": " + e.getMessage());
            }
        }
    }

    public static boolean hasAnimationPack() {
        return !CLIPS.isEmpty();
    }

    public static void tick(class_310 client) {
        if (client == null || client.field_1724 == null) {
            return;
        }
        HandEquipStateMachine.tick(client);
        UseItemStateMachine.tick(client);
        ConsumeStateMachine.tick(client);
        MiningStateMachine.tick(client);
        MovementStateMachine.get().tick(client);
        class_1268 hand = AttackActionTracker.consumeHand();
        if (hand != null) {
            boolean critical = AttackActionTracker.consumeCritical();
            if ((critical && playArmClip(client, hand, "critical")) || playAttackClip(client, hand)) {
                AttackActionTracker.recordVisualPlayback(hand);
            }
            ItemAnimationManager.forceTypeOnce(hand, "attack");
        }
        FALLING.tick(client);
        POSE_HANDLER.tick(TICK_SECONDS, ANIMATION_SPEED);
        ItemAnimationManager.tick(client);
        BedrockItemSystem.get().tick(client);
    }

    /**
     * Plays the named clip (the arm's _left/_right variant first) on the arms' pose for the arm of
     * that hand, cutting in quickly. False when no pack has the clip.
     */
    public static boolean playArmClip(class_310 client, class_1268 hand, String name) {
        class_1306 arm = getUseArm(client, hand);
        ClipResolution sided = resolveNamedClipWithSource(name + (arm == class_1306.field_6182 ? "_left" : "_right"), client, hand, null);
        ClipResolution found = sided != null ? sided : resolveNamedClipWithSource(name, client, hand, null);
        return found != null && playArmClip(client, hand, found.clip());
    }

    private static boolean playArmClip(class_310 client, class_1268 hand, AnimationClip clip) {
        POSE_HANDLER.setActiveArm(isDualHandedActive(client, clip, 0.0F) ? null : getUseArm(client, hand));
        POSE_HANDLER.setLooping(false);
        POSE_HANDLER.setBlendInDurationNext(ACTION_BLEND_IN_SECONDS);
        POSE_HANDLER.play(clip, clipSpeedMultiplier(clip), true, clip.isHoldOnLastFrame());
        return true;
    }

    /**
     * The clip of the held stack's first attack entry (its arm variant first; none when its named
     * clip is missing), else "attack".
     */
    private static boolean playAttackClip(class_310 client, class_1268 hand) {
        class_1799 stack = client.field_1724.method_5998(hand);
        List<PunchyTuningConfig.CustomAnimationEntry> entries = CustomAnimationResolver.findEntries(stack, "attack");
        if (entries.isEmpty()) {
            return playArmClip(client, hand, "attack");
        }
        AnimationClip clip = CustomAnimationResolver.resolveNamedOrTypeFallback(stack, "attack", entries.get(0), client, hand).clip();
        return clip != null && playArmClip(client, hand, clip);
    }

    /**
     * True when the arms play a dual-handed clip and the given hand is the one opposite its use,
     * so that hand stays with the mod even when its item is blacklisted.
     */
    public static boolean shouldKeepBlacklistedOppositeHandForDualHanded(class_310 client, class_1268 hand) {
        if (client == null || hand == null || !POSE_HANDLER.isPlaying() || POSE_HANDLER.getCurrentClip() == null) {
            return false;
        }
        if (!isDualHandedActive(client, POSE_HANDLER.getCurrentClip(), POSE_HANDLER.getCurrentTime())) {
            return false;
        }
        class_1306 useArm = getSourceArm();
        return useArm != null && getHandForArm(client, useArm) != hand;
    }

    /** The clip's own speed ("speed" in its file); handlers are ticked at ANIMATION_SPEED on top. */
    public static float clipSpeedMultiplier(AnimationClip clip) {
        return clip == null ? 1.0F : clip.getSpeed();
    }

    public static class_1268 getHandForArm(class_310 client, class_1306 arm) {
        return client.field_1724 == null || client.field_1724.method_6068() == arm ? class_1268.field_5808 : class_1268.field_5810;
    }

    /** The arm whose pose the arms' clip plays for: its active arm, or the main arm when it moves both. */
    public static class_1306 getSourceArm() {
        class_310 client = class_310.method_1551();
        return POSE_HANDLER.getActiveArm() != null || client.field_1724 == null
                ? POSE_HANDLER.getActiveArm() : client.field_1724.method_6068();
    }

    public static class_1306 getUseArm(class_310 client, class_1268 hand) {
        class_1306 main = client.field_1724 == null ? class_1306.field_6183 : client.field_1724.method_6068();
        return hand == class_1268.field_5810 ? main.method_5928() : main;
    }

    /** The type's own clip: its name in snake case ("useItem" → "use_item"). */
    public static boolean hasTypeFallbackClip(String type, String preferredOption) {
        return resolveTypeFallbackClipWithSource(type, null, null, preferredOption) != null;
    }

    /** Whether the clip's name, or the part after its last dot, is the given name. */
    public static boolean isClipNamed(AnimationClip clip, String name) {
        return clip != null && name != null && (clip.getName().equals(name) || clip.getName().endsWith("." + name));
    }

    public static boolean isDualHandedActive(class_310 client, AnimationClip clip, float time) {
        return isDualHandedActive(clip, time);
    }

    /** A clip moves both arms when it has bones of both sides, or a "dual_handed" effect up to that time. */
    public static boolean isDualHandedActive(AnimationClip clip, float time) {
        if (clip == null) {
            return false;
        }
        boolean right = clip.getBoneNames().stream().anyMatch(bone -> bone.toLowerCase().contains("right"));
        boolean left = clip.getBoneNames().stream().anyMatch(bone -> bone.toLowerCase().contains("left"));
        return (right && left) || clip.hasEffect("dual_handed")
                || clip.getTimelineEffectsUpTo(time).stream().anyMatch(marker -> marker.getValue().contains("dual_handed"));
    }

    /** Whether the arms' clip now moves this arm, so its item follows the arms' pose. */
    public static boolean isItemForceShown(class_1306 arm) {
        return FORCE_SHOWN.contains(arm);
    }

    public static void playModelPartAnimationSound(String sound, class_310 client) {
        class_2960 id = class_2960.method_12829(sound);
        if (id != null && client.field_1724 != null) {
            client.field_1724.method_5783(class_3414.method_47908(id), 1.0F, 1.0F);
        }
    }

    /** The clip of that name; with several packs holding it, the preferred pack's, else the top pack's. */
    public static ClipResolution resolveNamedClipWithSource(String name, class_310 client, class_1268 hand, String preferredOption) {
        LinkedHashMap<String, AnimationClip> copies = name == null ? null : CLIPS.get(name);
        if (copies == null || copies.isEmpty()) {
            return null;
        }
        if (preferredOption != null && copies.containsKey(preferredOption)) {
            return new ClipResolution(copies.get(preferredOption), preferredOption);
        }
        Map.Entry<String, AnimationClip> last = null;
        for (Map.Entry<String, AnimationClip> copy : copies.entrySet()) {
            last = copy;
        }
        return new ClipResolution(last.getValue(), last.getKey());
    }

    public static ClipResolution resolveTypeFallbackClipWithSource(String type, class_310 client, class_1268 hand, String preferredOption) {
        return type == null ? null
                : resolveNamedClipWithSource(type.replaceAll("([a-z])([A-Z])", "$1_$2").toLowerCase(), client, hand, preferredOption);
    }

    /**
     * The stack drawn for the arm, never null: a finished consume's stack, else during the first
     * half of an equip the hand's old stack, else the given one.
     */
    public static class_1799 resolveRenderStack(class_746 player, class_1306 arm, class_1799 stack) {
        class_1799 consumed = ConsumeStateMachine.getForcedRenderStack(arm);
        if (consumed != null && !consumed.method_7960()) {
            return consumed;
        }
        class_1268 hand = player == null || player.method_6068() == arm ? class_1268.field_5808 : class_1268.field_5810;
        class_1799 shown = HandEquipStateMachine.getVisualStack(hand, stack);
        return shown == null ? class_1799.field_8037 : shown;
    }

    /** Works out once a tick which arms the arms' clip moves. */
    public static void updateItemOverrides(class_310 client) {
        FORCE_SHOWN.clear();
        if (!POSE_HANDLER.isPlaying()) {
            return;
        }
        if (isDualHandedActive(client, POSE_HANDLER.getCurrentClip(), POSE_HANDLER.getCurrentTime())) {
            FORCE_SHOWN.addAll(EnumSet.allOf(class_1306.class));
        } else if (getSourceArm() != null) {
            FORCE_SHOWN.add(getSourceArm());
        }
    }
}
