/*
 * Plays animation clips on a set of named model parts: one current clip with its time, speed and
 * looping, blends into and out of it (the "Next" setters shape the next start or stop only), an
 * optional secondary clip (the idle underlay, or an additive overlay), per-arm mirroring and the
 * active arm. tick advances the time; applyTransformations writes the pose onto class_630 parts
 * at render time, converting Bedrock's axes (x and y flipped) to the model's.
 */
package punchy.client.animation;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.class_1306;
import net.minecraft.class_630;

import org.joml.Vector3f;

import punchy.client.animation.data.AnimationClip;

public final class PoseHandler {
    public enum BlendInEasing {
        SMOOTH,
        STRONG_OUT_BACK
    }

    private enum From { REST, SNAPSHOT, DYNAMIC, REBASED }

    private static final float DEFAULT_BLEND_IN = 0.1F;
    private static final float DEFAULT_BLEND_OUT = 0.2F;
    private static final float OUT_BACK_OVERSHOOT = 2.2F;

    /** One bone's pose: rotation in degrees, position in pixels, scale. */
    private record Bone(Vector3f rotation, Vector3f position, Vector3f scale) {
        static final Bone REST = new Bone(new Vector3f(), new Vector3f(), new Vector3f(1.0F));

        Bone lerp(Bone to, float w) {
            return new Bone(new Vector3f(rotation).lerp(to.rotation, w), new Vector3f(position).lerp(to.position, w),
                    new Vector3f(scale).lerp(to.scale, w));
        }

        Bone add(Bone delta, float w) {
            return new Bone(new Vector3f(delta.rotation).mul(w).add(rotation), new Vector3f(delta.position).mul(w).add(position),
                    new Vector3f(delta.scale).sub(1.0F, 1.0F, 1.0F).mul(w).add(scale));
        }

        Bone minus(Bone other) {
            return new Bone(new Vector3f(rotation).sub(other.rotation), new Vector3f(position).sub(other.position),
                    new Vector3f(scale).sub(other.scale).add(1.0F, 1.0F, 1.0F));
        }
    }

    private AnimationClip currentClip;
    private float currentTime;
    private float lastStep;
    private boolean playing;
    private boolean holdLastFrame;
    private boolean looping;
    private float speedMultiplier = 1.0F;
    private long playbackId;
    private class_1306 activeArm;
    /** The current (or fading) clip is a "_left" one, written for the left arm. */
    private boolean writtenForLeft;
    private boolean mirrorX;
    private boolean swapTranslationYZ;
    private boolean javaBlock;
    private Float loopSpeedMax;
    private Float loopSpeedRamp;
    private float loopSpeed = 1.0F;

    private float blendInNext = DEFAULT_BLEND_IN;
    private BlendInEasing easingNext = BlendInEasing.SMOOTH;
    private boolean realTimeNext;
    private float blendOutNext = DEFAULT_BLEND_OUT;
    private float blendOutSlowNext = 1.0F;
    private float finishBlendOut = -1.0F;

    private float blendIn;
    private float blendInElapsed;
    private long blendInStartNanos;
    private boolean blendInRealTime;
    private BlendInEasing easing = BlendInEasing.SMOOTH;
    private From from = From.REST;
    private Map<String, Bone> fromPose;
    private AnimationClip fromClip;
    private float fromTime;

    private Map<String, Bone> blendOutPose;
    private float blendOut;
    private float blendOutElapsed;
    private float blendOutSlow = 1.0F;

    private AnimationClip secondaryClip;
    private float secondaryTime;
    private float secondarySpeed = 1.0F;
    private boolean secondaryCompatIdle;
    private boolean secondaryPaused;

    public void setSwapTranslationYZ(boolean swap) {
        swapTranslationYZ = swap;
    }

    /** Java block models: positions are already in the model's axes. */
    public void setJavaBlock(boolean javaBlock) {
        this.javaBlock = javaBlock;
    }

    public void setMirrorX(boolean mirror) {
        mirrorX = mirror;
    }

    /**
     * Null means both arms. A clip is written for the right arm: on the left arm its right and
     * left bones trade places and it is mirrored, unless its name ends in "_left" (written for the
     * left arm); the other arm's bones are left alone.
     */
    public void setActiveArm(class_1306 arm) {
        activeArm = arm;
    }

    public class_1306 getActiveArm() {
        return activeArm;
    }

    /** Goes up with every clip started. */
    public long getPlaybackId() {
        return playbackId;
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

    /** A clip loops when it says so or when looping is forced on. */
    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public boolean isForceLooping() {
        return looping;
    }

    public void setSpeedMultiplier(float speed) {
        speedMultiplier = speed;
    }

    /** Each completed loop raises the speed by ramp, up to max. */
    public void setLoopSpeedParams(Float max, Float ramp) {
        loopSpeedMax = max;
        loopSpeedRamp = ramp;
    }

    public void resetLoopSpeedParams() {
        loopSpeedMax = null;
        loopSpeedRamp = null;
        loopSpeed = 1.0F;
    }

    public void setBlendInDurationNext(float seconds) {
        blendInNext = seconds;
    }

    public void setBlendInEasingNext(BlendInEasing easing) {
        easingNext = easing;
    }

    /** The next blend-in is timed in real time, not in ticks. */
    public void setBlendInRealTimeNext() {
        realTimeNext = true;
    }

    public void setBlendOutDurationNext(float seconds) {
        blendOutNext = seconds;
    }

    /** The exponent of the next fade-out: above 1 the pose leaves fast, then lingers. */
    public void setBlendOutSlowNext(float slow) {
        blendOutSlowNext = slow;
    }

    /** When the current clip ends by itself, it fades out over these seconds. */
    public void setSmoothBlendOutOnFinish(float seconds) {
        finishBlendOut = seconds;
    }

    public boolean isBlendOutActive() {
        return blendOutPose != null;
    }

    /** Stops the clip now, fading its last pose out with the pending "Next" settings. */
    public void stopImmediateWithBlendOut() {
        if (playing && blendOutNext > 0.0F) {
            blendOutPose = primaryPose(0.0F, Map.of());
            blendOut = blendOutNext;
            blendOutElapsed = 0.0F;
            blendOutSlow = blendOutSlowNext;
        }
        playing = false;
        currentClip = null;
        currentTime = 0.0F;
        fromClip = null;
        blendOutNext = DEFAULT_BLEND_OUT;
        blendOutSlowNext = 1.0F;
    }

    public void resetImmediate() {
        playing = false;
        currentClip = null;
        currentTime = 0.0F;
        fromClip = null;
        blendOutPose = null;
    }

    public void play(AnimationClip clip, float speed, boolean restart, boolean holdLastFrame) {
        playAtTime(clip, speed, restart, holdLastFrame, 0.0F);
    }

    /** Blends in from the rest pose; without restart the same clip already playing keeps its time. */
    public void playAtTime(AnimationClip clip, float speed, boolean restart, boolean holdLastFrame, float time) {
        if (!restart && playing && currentClip == clip) {
            speedMultiplier = speed;
            return;
        }
        start(clip, speed, holdLastFrame, time, From.REST);
    }

    /** Blends in from the previous clip as it goes on playing. */
    public void playWithBlendFromCurrentDynamic(AnimationClip clip, float speed, boolean holdLastFrame) {
        start(clip, speed, holdLastFrame, 0.0F, From.DYNAMIC);
    }

    /** Blends in from the pose shown now. */
    public void playAtTimeWithBlendFromCurrent(AnimationClip clip, float speed, boolean holdLastFrame, float time) {
        start(clip, speed, holdLastFrame, time, From.SNAPSHOT);
    }

    /** Starts the clip moved onto the pose shown now; the offset returns to the clip's own pose over the blend. */
    public void playAtTimeRebasedFromCurrentReturnToOrigin(AnimationClip clip, float speed, boolean holdLastFrame, float time) {
        start(clip, speed, holdLastFrame, time, From.REBASED);
    }

    /** The speed varies at random by up to variation (0.25 = ±25%); blends from the pose shown now or from rest. */
    public void playVariationAtTime(AnimationClip clip, float speed, boolean holdLastFrame, float time, float variation, boolean blendFromCurrent) {
        float factor = 1.0F + variation * (ThreadLocalRandom.current().nextFloat() * 2.0F - 1.0F);
        start(clip, speed * factor, holdLastFrame, time, blendFromCurrent ? From.SNAPSHOT : From.REST);
    }

    private void start(AnimationClip clip, float speed, boolean hold, float time, From mode) {
        Map<String, Bone> shown = mode == From.SNAPSHOT || mode == From.REBASED ? pose(0.0F) : null;
        fromClip = mode == From.DYNAMIC && playing ? currentClip : null;
        fromTime = currentTime;
        from = mode;
        if (mode == From.REBASED) {
            Map<String, Bone> offsets = new HashMap<>();
            sample(clip, time).forEach((bone, value) -> offsets.put(bone, shown.getOrDefault(bone, Bone.REST).minus(value)));
            shown.forEach((bone, value) -> offsets.putIfAbsent(bone, value.minus(Bone.REST)));
            fromPose = offsets;
        } else {
            fromPose = shown;
        }
        currentClip = clip;
        writtenForLeft = clip.getName().endsWith("_left");
        currentTime = time;
        lastStep = 0.0F;
        playing = true;
        holdLastFrame = hold;
        speedMultiplier = speed;
        playbackId++;
        finishBlendOut = -1.0F;
        blendOutPose = null;
        blendIn = blendInNext;
        easing = easingNext;
        blendInRealTime = realTimeNext;
        blendInElapsed = 0.0F;
        blendInStartNanos = System.nanoTime();
        blendInNext = DEFAULT_BLEND_IN;
        easingNext = BlendInEasing.SMOOTH;
        realTimeNext = false;
    }

    public AnimationClip getSecondaryClip() {
        return secondaryClip;
    }

    public float getSecondaryTime() {
        return secondaryTime;
    }

    /** The arm is the one this handler already serves. */
    public void setSecondaryClipAtTime(AnimationClip clip, class_1306 arm, float speed, float time) {
        secondaryClip = clip;
        secondarySpeed = speed;
        secondaryTime = time;
    }

    /** True: the secondary clip is the idle underlay beneath the current clip; false: it adds on top. */
    public void setSecondaryCompatIdle(boolean compatIdle) {
        secondaryCompatIdle = compatIdle;
    }

    public void setSecondaryPaused(boolean paused) {
        secondaryPaused = paused;
    }

    public void clearSecondaryClip() {
        secondaryClip = null;
        secondaryTime = 0.0F;
    }

    /** Advances by dt seconds at the given speed (the clip's own multiplier and loop speed on top). */
    public void tick(float deltaSeconds, float speed) {
        float step = deltaSeconds * speed;
        if (secondaryClip != null && !secondaryPaused) {
            secondaryTime = wrap(secondaryClip, secondaryTime + step * secondarySpeed, true);
        }
        if (blendOutPose != null && (blendOutElapsed += step) >= blendOut) {
            blendOutPose = null;
        }
        if (fromClip != null) {
            fromTime = wrap(fromClip, fromTime + step, fromClip.isLoop());
        }
        if (!playing) {
            return;
        }
        blendInElapsed += step;
        lastStep = step * speedMultiplier * loopSpeed;
        currentTime += lastStep;
        float length = currentClip.getLength();
        if (currentTime < length) {
            return;
        }
        if (looping || currentClip.isLoop()) {
            currentTime = wrap(currentClip, currentTime, true);
            if (loopSpeedRamp != null) {
                loopSpeed = Math.min(loopSpeedMax == null ? Float.MAX_VALUE : loopSpeedMax, loopSpeed + loopSpeedRamp);
            }
        } else if (holdLastFrame) {
            currentTime = length;
        } else {
            currentTime = length;
            if (finishBlendOut >= 0.0F) {
                blendOutNext = finishBlendOut;
            }
            stopImmediateWithBlendOut();
        }
    }

    private static float wrap(AnimationClip clip, float time, boolean loop) {
        float length = clip.getLength();
        if (time < length) {
            return time;
        }
        return loop && length > 0.0F ? time % length : length;
    }

    /** Writes the pose onto the parts by bone name: added to each part's pose, or from its initial pose when not additive. */
    public void applyTransformations(Map<String, class_630> parts, float partialTick, boolean additive) {
        boolean swapSides = activeArm == class_1306.field_6182 && !writtenForLeft;
        for (Map.Entry<String, Bone> entry : pose(partialTick).entrySet()) {
            String bone = swapSides ? swapSides(entry.getKey()) : entry.getKey();
            String lower = bone.toLowerCase();
            if (activeArm != null && (lower.contains("left") || lower.contains("right"))
                    && !lower.contains(activeArm == class_1306.field_6182 ? "left" : "right")) {
                continue;
            }
            class_630 part = parts.get(bone);
            if (part == null) {
                continue;
            }
            if (!additive) {
                part.method_41923();
            }
            Bone value = entry.getValue();
            float mirror = mirrorX != swapSides ? -1.0F : 1.0F;
            Vector3f position = new Vector3f(value.position());
            if (swapTranslationYZ) {
                position.set(position.x, position.z, position.y);
            }
            float axis = javaBlock ? 1.0F : -1.0F;
            part.field_3654 += (float) Math.toRadians(-value.rotation().x);
            part.field_3675 += (float) Math.toRadians(-value.rotation().y) * mirror;
            part.field_3674 += (float) Math.toRadians(value.rotation().z) * mirror;
            part.field_3657 += axis * position.x * mirror;
            part.field_3656 += axis * position.y;
            part.field_3655 += position.z;
            part.field_37938 *= value.scale().x;
            part.field_37939 *= value.scale().y;
            part.field_37940 *= value.scale().z;
        }
    }

    private static String swapSides(String bone) {
        return bone.replace("right", "\0").replace("left", "right").replace("\0", "left")
                .replace("Right", "\0").replace("Left", "Right").replace("\0", "Left");
    }

    /** The pose shown: the underlay, the current clip blended over it (or the fading pose), then an additive overlay. */
    private Map<String, Bone> pose(float partialTick) {
        boolean overlay = secondaryClip != null && !secondaryCompatIdle;
        Map<String, Bone> base = secondaryClip != null && !overlay ? sample(secondaryClip, secondaryTime) : new HashMap<>();
        Map<String, Bone> shown = new HashMap<>(base);
        if (playing) {
            shown.putAll(primaryPose(partialTick, base));
        } else if (blendOutPose != null) {
            float weight = (float) Math.pow(1.0F - Math.min(1.0F, blendOutElapsed / blendOut), blendOutSlow);
            blendOutPose.forEach((bone, value) -> shown.put(bone, base.getOrDefault(bone, Bone.REST).lerp(value, weight)));
        }
        if (overlay) {
            sample(secondaryClip, secondaryTime).forEach((bone, value) -> shown.put(bone,
                    shown.getOrDefault(bone, Bone.REST).add(value.minus(Bone.REST), 1.0F)));
        }
        return shown;
    }

    private Map<String, Bone> primaryPose(float partialTick, Map<String, Bone> base) {
        float time = Math.min(currentTime + partialTick * lastStep, Math.max(currentTime, currentClip == null ? 0.0F : currentClip.getLength()));
        Map<String, Bone> target = currentClip == null ? new HashMap<>() : sample(currentClip, time);
        float weight = blendInWeight();
        if (weight >= 1.0F) {
            return target;
        }
        Map<String, Bone> start = from == From.DYNAMIC ? (fromClip == null ? Map.of() : sample(fromClip, fromTime)) : fromPose;
        Map<String, Bone> blended = new HashMap<>();
        if (start != null) {
            start.keySet().forEach(bone -> target.putIfAbsent(bone, base.getOrDefault(bone, Bone.REST)));
        }
        target.forEach((bone, value) -> blended.put(bone, from == From.REBASED
                ? value.add(start.getOrDefault(bone, Bone.REST).minus(Bone.REST), 1.0F - weight)
                : (start == null ? base : start).getOrDefault(bone, base.getOrDefault(bone, Bone.REST)).lerp(value, weight)));
        return blended;
    }

    private float blendInWeight() {
        if (blendIn <= 0.0F) {
            return 1.0F;
        }
        float elapsed = blendInRealTime ? (System.nanoTime() - blendInStartNanos) / 1.0e9F : blendInElapsed;
        float p = Math.min(1.0F, elapsed / blendIn);
        if (easing == BlendInEasing.STRONG_OUT_BACK) {
            float q = p - 1.0F;
            return 1.0F + (OUT_BACK_OVERSHOOT + 1.0F) * q * q * q + OUT_BACK_OVERSHOOT * q * q;
        }
        return p >= 1.0F ? 1.0F : p * p * (3.0F - 2.0F * p);
    }

    private static Map<String, Bone> sample(AnimationClip clip, float time) {
        Map<String, Bone> pose = new HashMap<>();
        for (String bone : clip.getBoneNames()) {
            Vector3f rotation = clip.sample(bone, "rotation", time);
            Vector3f position = clip.sample(bone, "position", time);
            Vector3f scale = clip.sample(bone, "scale", time);
            pose.put(bone, new Bone(rotation == null ? new Vector3f() : rotation, position == null ? new Vector3f() : position,
                    scale == null ? new Vector3f(1.0F) : scale));
        }
        return pose;
    }
}
