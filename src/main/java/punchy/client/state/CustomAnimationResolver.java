/*
 * Finds a stack's tuning entries for an action type and the clip they name (falling back to the
 * type's default clip), and starts such a clip on PunchyAnimationManager.POSE_HANDLER with the
 * entry's blend and loop-speed settings. A null entry means the defaults.
 */
package punchy.client.state;

import java.util.List;
import java.util.Locale;

import net.minecraft.class_1268;
import net.minecraft.class_1306;
import net.minecraft.class_1799;
import net.minecraft.class_310;

import punchy.client.animation.PoseHandler;
import punchy.client.animation.PunchyAnimationManager;
import punchy.client.animation.data.AnimationClip;
import punchy.client.render.ToolTuning;
import punchy.config.PunchyTuningConfig;

public final class CustomAnimationResolver {
    private CustomAnimationResolver() {
    }

    /** The clip found, or null in clip when none. */
    public record ClipLookup(AnimationClip clip) {
    }

    /** The stack's entries whose type matches, types compared lower-cased without "_", "-" or spaces. */
    public static List<PunchyTuningConfig.CustomAnimationEntry> findEntries(class_1799 stack, String type) {
        String wanted = normalize(type);
        return ToolTuning.getCustomItemAnimation(stack).stream().filter(entry -> wanted.equals(normalize(entry.type))).toList();
    }

    private static String normalize(String type) {
        return type == null ? "" : type.trim().toLowerCase(Locale.ROOT).replaceAll("[_\\- ]", "");
    }

    /**
     * The entry's clip (animation, else name, else var_1), the hand's arm variant (_left/_right)
     * first; with no entry or no name, the type's default clip.
     */
    public static ClipLookup resolveNamedOrTypeFallback(class_1799 stack, String type,
            PunchyTuningConfig.CustomAnimationEntry entry, class_310 client, class_1268 hand) {
        String preferred = PunchyTuningConfig.getMixPreferredOptionForEntry(stack, entry);
        String name = entry == null ? null : firstNonBlank(entry.animation, entry.name, entry.var_1);
        if (name == null) {
            PunchyAnimationManager.ClipResolution fallback = PunchyAnimationManager.resolveTypeFallbackClipWithSource(type, client, hand, preferred);
            return new ClipLookup(fallback == null ? null : fallback.clip());
        }
        if (hand != null) {
            String suffix = PunchyAnimationManager.getUseArm(client, hand) == class_1306.field_6182 ? "_left" : "_right";
            PunchyAnimationManager.ClipResolution sided = PunchyAnimationManager.resolveNamedClipWithSource(name + suffix, client, hand, preferred);
            if (sided != null) {
                return new ClipLookup(sided.clip());
            }
        }
        PunchyAnimationManager.ClipResolution named = PunchyAnimationManager.resolveNamedClipWithSource(name, client, hand, preferred);
        return new ClipLookup(named == null ? null : named.clip());
    }

    private static String firstNonBlank(String... names) {
        for (String name : names) {
            if (name != null && !name.isBlank()) {
                return name.trim();
            }
        }
        return null;
    }

    public static void applyLoopSpeed(PunchyTuningConfig.CustomAnimationEntry entry) {
        if (entry == null) {
            PunchyAnimationManager.POSE_HANDLER.resetLoopSpeedParams();
        } else {
            PunchyAnimationManager.POSE_HANDLER.setLoopSpeedParams(entry.loop_speed_max, entry.loop_speed_ramp);
        }
    }

    public static boolean shouldSkipBlendIn(PunchyTuningConfig.CustomAnimationEntry entry) {
        return entry != null && Boolean.TRUE.equals(entry.skip_blend_in);
    }

    public static boolean shouldSkipBlendOut(PunchyTuningConfig.CustomAnimationEntry entry) {
        return entry != null && Boolean.TRUE.equals(entry.skip_blend_out);
    }

    /**
     * Starts the clip on the arms' pose: a hard cut when the blend-in is skipped or the previous
     * clip is cut, rebased onto the shown pose for blend_from_current_origin, else blended from
     * the previous clip as it goes on.
     */
    public static void playConfiguredClip(AnimationClip clip, PunchyTuningConfig.CustomAnimationEntry entry, float speed,
            boolean skipBlendIn, boolean cutFromPrevious) {
        PoseHandler pose = PunchyAnimationManager.POSE_HANDLER;
        if (skipBlendIn || cutFromPrevious) {
            pose.setBlendInDurationNext(0.0F);
            pose.play(clip, speed, true, clip.isHoldOnLastFrame());
        } else if (entry != null && Boolean.TRUE.equals(entry.blend_from_current_origin)) {
            pose.playAtTimeRebasedFromCurrentReturnToOrigin(clip, speed, clip.isHoldOnLastFrame(), 0.0F);
        } else {
            pose.playWithBlendFromCurrentDynamic(clip, speed, clip.isHoldOnLastFrame());
        }
    }
}
