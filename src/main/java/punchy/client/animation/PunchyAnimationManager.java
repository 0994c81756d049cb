/*
 * The arms' animation state: the shared pose handler of the arms, the clip lookups and the
 * per-tick update. tick runs once per client tick from the client-tick hook and moves the state
 * machines on.
 */
package punchy.client.animation;

import net.minecraft.class_1268;
import net.minecraft.class_1306;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_746;

import punchy.client.animation.data.AnimationClip;
import punchy.client.state.HandEquipStateMachine;
import punchy.client.state.MovementStateMachine;
import punchy.client.state.UseItemStateMachine;

public final class PunchyAnimationManager {
    public static final PoseHandler POSE_HANDLER = new PoseHandler();
    public static float ANIMATION_SPEED = 1.0F;

    private PunchyAnimationManager() {
    }

    /** A resolved clip and the name of the pack or source it came from. */
    public record ClipResolution(AnimationClip clip, String source) {
    }

    public static void tick(class_310 client) {
        HandEquipStateMachine.tick(client);
        UseItemStateMachine.tick(client);
        MovementStateMachine.get().tick(client);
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
        class_1306 useArm = POSE_HANDLER.getActiveArm();
        return useArm != null && getHandForArm(client, useArm) != hand;
    }

    public static float clipSpeedMultiplier(AnimationClip clip) {
        throw new UnsupportedOperationException("issue 3: Animation core");
    }

    public static class_1268 getHandForArm(class_310 client, class_1306 arm) {
        throw new UnsupportedOperationException("issue 3: Animation core");
    }

    public static class_1306 getSourceArm() {
        throw new UnsupportedOperationException("issue 3: Animation core");
    }

    public static class_1306 getUseArm(class_310 client, class_1268 hand) {
        throw new UnsupportedOperationException("issue 3: Animation core");
    }

    public static boolean hasTypeFallbackClip(String type, String preferredOption) {
        throw new UnsupportedOperationException("issue 3: Animation core");
    }

    public static boolean isClipNamed(AnimationClip clip, String name) {
        throw new UnsupportedOperationException("issue 3: Animation core");
    }

    public static boolean isDualHandedActive(class_310 client, AnimationClip clip, float time) {
        throw new UnsupportedOperationException("issue 3: Animation core");
    }

    public static boolean isDualHandedActive(AnimationClip clip, float time) {
        throw new UnsupportedOperationException("issue 3: Animation core");
    }

    public static boolean isItemForceShown(class_1306 arm) {
        throw new UnsupportedOperationException("issue 3: Animation core");
    }

    public static void playModelPartAnimationSound(String sound, class_310 client) {
        throw new UnsupportedOperationException("issue 3: Animation core");
    }

    public static ClipResolution resolveNamedClipWithSource(String name, class_310 client, class_1268 hand, String preferredOption) {
        throw new UnsupportedOperationException("issue 3: Animation core");
    }

    public static ClipResolution resolveTypeFallbackClipWithSource(String type, class_310 client, class_1268 hand, String preferredOption) {
        throw new UnsupportedOperationException("issue 3: Animation core");
    }

    public static class_1799 resolveRenderStack(class_746 player, class_1306 arm, class_1799 stack) {
        throw new UnsupportedOperationException("issue 3: Animation core");
    }

    public static void updateItemOverrides(class_310 client) {
        throw new UnsupportedOperationException("issue 3: Animation core");
    }
}
