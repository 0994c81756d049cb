/*
 * Finds a stack's tuning entries for an action type and the clip they name (falling back to the
 * type's default clip), and starts such a clip on PunchyAnimationManager.POSE_HANDLER with the
 * entry's blend and loop-speed settings. A null entry means the defaults.
 */
package punchy.client.state;

import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_310;

import punchy.client.animation.data.AnimationClip;
import punchy.config.PunchyTuningConfig;

public final class CustomAnimationResolver {
    private CustomAnimationResolver() {
    }

    /** The clip found, or null in clip when none. */
    public record ClipLookup(AnimationClip clip) {
    }

    public static List<PunchyTuningConfig.CustomAnimationEntry> findEntries(class_1799 stack, String type) {
        throw new UnsupportedOperationException("issue 3: Animation core");
    }

    public static ClipLookup resolveNamedOrTypeFallback(class_1799 stack, String type,
            PunchyTuningConfig.CustomAnimationEntry entry, class_310 client, class_1268 hand) {
        throw new UnsupportedOperationException("issue 3: Animation core");
    }

    public static void applyLoopSpeed(PunchyTuningConfig.CustomAnimationEntry entry) {
        throw new UnsupportedOperationException("issue 3: Animation core");
    }

    public static boolean shouldSkipBlendIn(PunchyTuningConfig.CustomAnimationEntry entry) {
        throw new UnsupportedOperationException("issue 3: Animation core");
    }

    public static boolean shouldSkipBlendOut(PunchyTuningConfig.CustomAnimationEntry entry) {
        throw new UnsupportedOperationException("issue 3: Animation core");
    }

    public static void playConfiguredClip(AnimationClip clip, PunchyTuningConfig.CustomAnimationEntry entry,
            float speed, boolean skipBlendIn, boolean cutFromPrevious) {
        throw new UnsupportedOperationException("issue 3: Animation core");
    }
}
