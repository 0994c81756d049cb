/*
 * Plays animation clips on a set of named model parts: one current clip with its time, speed and
 * looping, blends into and out of it (the "Next" setters shape the next start or stop only), an
 * optional secondary clip underneath (the idle underlay), and per-arm mirroring. tick advances the
 * time; applyTransformations writes the pose onto class_630 parts at render time.
 */
package punchy.client.animation;

import java.util.Map;

import net.minecraft.class_1306;
import net.minecraft.class_630;

import punchy.client.animation.data.AnimationClip;

public final class PoseHandler {
    public enum BlendInEasing {
        SMOOTH,
        STRONG_OUT_BACK
    }

    private AnimationClip currentClip;
    private float currentTime;
    private boolean playing;
    private class_1306 activeArm;

    public void setSwapTranslationYZ(boolean swap) {
        throw new UnsupportedOperationException("issue 3: Animation core");
    }

    public void setJavaBlock(boolean javaBlock) {
        throw new UnsupportedOperationException("issue 3: Animation core");
    }

    public void setMirrorX(boolean mirror) {
        throw new UnsupportedOperationException("issue 3: Animation core");
    }

    /** Null means both arms. */
    public void setActiveArm(class_1306 arm) {
        throw new UnsupportedOperationException("issue 3: Animation core");
    }

    public class_1306 getActiveArm() {
        return activeArm;
    }

    /** Goes up with every clip started. */
    public long getPlaybackId() {
        throw new UnsupportedOperationException("issue 3: Animation core");
    }

    public boolean isPlaying() {
        return playing;
    }

    public AnimationClip getCurrentClip() {
        return currentClip;
    }

    /** Playback time of the current clip, in seconds. */
    public float getCurrentTime() {
        return currentTime;
    }

    public void tick(float deltaSeconds, float speed) {
        throw new UnsupportedOperationException("issue 3: Animation core");
    }

    public void setLooping(boolean looping) {
        throw new UnsupportedOperationException("issue 3: Animation core");
    }

    public boolean isForceLooping() {
        throw new UnsupportedOperationException("issue 3: Animation core");
    }

    public void setSpeedMultiplier(float speed) {
        throw new UnsupportedOperationException("issue 3: Animation core");
    }

    public void setLoopSpeedParams(Float max, Float ramp) {
        throw new UnsupportedOperationException("issue 3: Animation core");
    }

    public void resetLoopSpeedParams() {
        throw new UnsupportedOperationException("issue 3: Animation core");
    }

    public void setBlendInDurationNext(float seconds) {
        throw new UnsupportedOperationException("issue 3: Animation core");
    }

    public void setBlendInEasingNext(BlendInEasing easing) {
        throw new UnsupportedOperationException("issue 3: Animation core");
    }

    public void setBlendInRealTimeNext() {
        throw new UnsupportedOperationException("issue 3: Animation core");
    }

    public void setBlendOutDurationNext(float seconds) {
        throw new UnsupportedOperationException("issue 3: Animation core");
    }

    public void setBlendOutSlowNext(float slow) {
        throw new UnsupportedOperationException("issue 3: Animation core");
    }

    public void setSmoothBlendOutOnFinish(float seconds) {
        throw new UnsupportedOperationException("issue 3: Animation core");
    }

    public boolean isBlendOutActive() {
        throw new UnsupportedOperationException("issue 3: Animation core");
    }

    public void stopImmediateWithBlendOut() {
        throw new UnsupportedOperationException("issue 3: Animation core");
    }

    public void resetImmediate() {
        throw new UnsupportedOperationException("issue 3: Animation core");
    }

    public void play(AnimationClip clip, float speed, boolean restart, boolean holdLastFrame) {
        throw new UnsupportedOperationException("issue 3: Animation core");
    }

    public void playAtTime(AnimationClip clip, float speed, boolean restart, boolean holdLastFrame, float time) {
        throw new UnsupportedOperationException("issue 3: Animation core");
    }

    public void playWithBlendFromCurrentDynamic(AnimationClip clip, float speed, boolean holdLastFrame) {
        throw new UnsupportedOperationException("issue 3: Animation core");
    }

    public void playAtTimeWithBlendFromCurrent(AnimationClip clip, float speed, boolean holdLastFrame, float time) {
        throw new UnsupportedOperationException("issue 3: Animation core");
    }

    public void playAtTimeRebasedFromCurrentReturnToOrigin(AnimationClip clip, float speed, boolean holdLastFrame, float time) {
        throw new UnsupportedOperationException("issue 3: Animation core");
    }

    public void playVariationAtTime(AnimationClip clip, float speed, boolean holdLastFrame, float time, float variation,
            boolean variationFlag) {
        throw new UnsupportedOperationException("issue 3: Animation core");
    }

    public AnimationClip getSecondaryClip() {
        throw new UnsupportedOperationException("issue 3: Animation core");
    }

    public float getSecondaryTime() {
        throw new UnsupportedOperationException("issue 3: Animation core");
    }

    public void setSecondaryClipAtTime(AnimationClip clip, class_1306 arm, float speed, float time) {
        throw new UnsupportedOperationException("issue 3: Animation core");
    }

    public void setSecondaryCompatIdle(boolean idle) {
        throw new UnsupportedOperationException("issue 3: Animation core");
    }

    public void setSecondaryPaused(boolean paused) {
        throw new UnsupportedOperationException("issue 3: Animation core");
    }

    public void clearSecondaryClip() {
        throw new UnsupportedOperationException("issue 3: Animation core");
    }

    /** Writes the pose at the current time onto the named parts. */
    public void applyTransformations(Map<String, class_630> parts, float partialTicks, boolean apply) {
        throw new UnsupportedOperationException("issue 3: Animation core");
    }
}
