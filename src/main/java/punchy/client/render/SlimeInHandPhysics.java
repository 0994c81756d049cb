/*
 * Drives a squash-and-stretch value for each hand from the local player's vertical motion and
 * turns it into a scale on the pose stack. updateFrame must run once per frame to snapshot the
 * player and the elapsed time. The apply and sample methods then advance each hand's spring at
 * most once per snapshot and give its current value.
 * Positive values stretch vertically and narrow horizontally, negative ones squash, and the scale
 * is applied along camera-aligned axes. All state lives in the single shared instance.
 */
package punchy.client.render;

import java.util.EnumMap;

import net.minecraft.class_1268;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_746;

import org.joml.Quaternionf;

public final class SlimeInHandPhysics {

    private static final SlimeInHandPhysics INSTANCE = new SlimeInHandPhysics();
    /**
     * A spring constant of 192.375 pulls the value toward its target, while DAMPING acts against
     * velocity; both are used in State.update.
     */
    private static final float STIFFNESS = 64.125f * 3.0f;
    private static final float DAMPING = 32.90625f;
    /**
     * Negative impulses push toward squash. JUMP_IMPULSE applies on leaving the ground with jump
     * held (otherwise -1.17), and LAND_IMPULSE, scaled by impact, applies on touching down.
     */
    private static final float JUMP_IMPULSE = -1.8f;
    private static final float LAND_IMPULSE = -9.6f;

    private static final float FALL_STRETCH_MAX = 0.6f;
    private static final float FALL_SPEED_MAX = 0.6f;
    private static final float FALL_DISTANCE_MAX = 6.0f;
    private static final float RISE_SQUASH_MAX = 0.45f;
    private static final float RISE_SPEED_MAX = 0.6f;

    /**
     * A hard bound applied on every step, so vertical scale stays within 0.1..1.9 and horizontal
     * scale within 0.55..1.45.
     */
    private static final float MAX_DEFORM = 0.9f;
    private static final float XZ_COMP = 0.5f;

    private long lastUpdateTime = System.nanoTime();
    private float frameDt;
    private boolean frameOnGround;
    private boolean frameNoGravity;
    private float frameDeltaY;
    private float frameFallDistance;
    private boolean frameJumpPressed;
    private boolean frameValid;
    /**
     * Bumped by every accepted updateFrame. Each State compares it with its lastFrameId so it
     * steps only once per snapshot.
     */
    private long frameId;
    private final EnumMap<class_1268, State> states = new EnumMap<>(class_1268.class);

    public static SlimeInHandPhysics get() {
        return INSTANCE;
    }

    private SlimeInHandPhysics() {
    }

    public void updateFrame(class_746 player) {
        if (player == null) {
            reset();
            return;
        }

        long now = System.nanoTime();
        float dt = (now - lastUpdateTime) / 1_000_000_000.0f;
        lastUpdateTime = now;
        // A zero or negative gap leaves the previous snapshot and frameId in place, so hands are
        // not stepped again.
        if (dt <= 0.0f) {
            return;
        }
        // A long pause counts as at most 0.1 s of simulation.
        if (dt > 0.1f) {
            dt = 0.1f;
        }

        this.frameDt = dt;
        this.frameOnGround = player.method_24828();
        this.frameNoGravity = player.method_5740();
        this.frameDeltaY = (float) player.method_18798().field_1351;
        this.frameFallDistance = player.field_6017;
        this.frameJumpPressed = class_310.method_1551().field_1690.field_1903.method_1434();
        this.frameValid = true;
        this.frameId++;
    }

    public void applySlimeBall(class_4587 poseStack, class_1268 hand, float partialTicks) {
        if (poseStack == null || hand == null) {
            return;
        }

        float value = sampleDeform(hand, partialTicks);
        // Values this close to zero leave the pose stack untouched.
        if (Math.abs(value) < 0.0001f) {
            return;
        }

        float scaleV = verticalScaleForDeform(value);
        float scaleH = horizontalScaleForDeform(value);
        applyCameraAlignedScale(poseStack, scaleH, scaleV);
    }

    public void applySlimeBlock(class_4587 poseStack, class_1268 hand, float partialTicks) {
        if (poseStack == null || hand == null) {
            return;
        }

        float value = sampleDeform(hand, partialTicks);
        if (Math.abs(value) < 0.0001f) {
            return;
        }

        float scaleV = verticalScaleForDeform(value);
        float scaleH = horizontalScaleForDeform(value);

        // The scale pivots around y = -0.5 in the current pose rather than around the origin, by
        // moving there, scaling and moving back.
        poseStack.method_46416(0.0f, -0.5f, 0.0f);
        applyCameraAlignedScale(poseStack, scaleH, scaleV);
        poseStack.method_46416(0.0f, 0.5f, 0.0f);
    }

    public float sampleSlimeBlockDeform(class_1268 hand, float partialTicks) {
        return sampleDeform(hand, partialTicks);
    }

    /**
     * A value of 0.4 gives 0.8 here and 1.4 vertically; a value of -0.45 gives 1.225 here and 0.55
     * vertically.
     */
    public static float horizontalScaleForDeform(float value) {
        return 1.0f - XZ_COMP * value;
    }

    public static float verticalScaleForDeform(float value) {
        return 1.0f + value;
    }

    private float sampleDeform(class_1268 hand, float partialTicks) {
        if (hand == null) {
            return 0.0f;
        }
        if (!frameValid) {
            return 0.0f;
        }

        // Each hand gets its own State on first use, so both hands run the same physics
        // independently from the shared snapshot.
        State state = states.computeIfAbsent(hand, key -> new State());
        if (state.lastFrameId != frameId) {
            state.update(frameDt, frameOnGround, frameNoGravity, frameDeltaY, frameFallDistance, frameJumpPressed);
            state.lastFrameId = frameId;
        }

        // The state steps once per frame by the frame's real time, so its value is already this
        // frame's; tick progress does not blend it.
        return state.value;
    }

    /**
     * Runs when there is no player. Samples return 0 until the next updateFrame, and every hand
     * restarts from a fresh State.
     */
    private void reset() {
        lastUpdateTime = System.nanoTime();
        frameValid = false;
        frameId = 0L;
        states.clear();
    }

    public void resetHand(class_1268 hand) {
        if (hand == null) {
            return;
        }
        State state = states.get(hand);
        if (state != null) {
            // lastFrameId becomes -1, so the next sample steps this hand again, even within the
            // same snapshot.
            state.reset();
        }
    }

    private static final class State {
        float value = 0.0f;
        float velocity = 0.0f;
        float peakFallSpeed = 0.0f;
        float peakFallDistance = 0.0f;
        /**
         * Starts as true, so a hand first sampled while airborne gets the take-off impulse on its
         * first step.
         */
        boolean prevOnGround = true;
        long lastFrameId = -1L;

        void reset() {
            value = 0.0f;
            velocity = 0.0f;
            peakFallSpeed = 0.0f;
            peakFallDistance = 0.0f;
            prevOnGround = true;
            lastFrameId = -1L;
        }

        void update(float dt, boolean onGround, boolean noGravity, float deltaY, float fallDistance, boolean jumpPressed) {
            // Leaving the ground kicks velocity negative. Landing adds a larger negative kick
            // scaled by the larger of peak fall distance over 6 and peak fall speed over 0.6. For
            // example, distance 3 and speed 0.3 give a factor of 0.5 and a kick of -9.6 × 0.95 =
            // -9.12; the kick ranges from -5.76 to -12.48.
            if (prevOnGround && !onGround) {
                float impulse = jumpPressed ? JUMP_IMPULSE : -1.17f;
                velocity += impulse;
            } else if (!prevOnGround && onGround) {
                float impactFactor = Math.max(
                        class_3532.method_15363(peakFallDistance / FALL_DISTANCE_MAX, 0.0f, 1.0f),
                        class_3532.method_15363(peakFallSpeed / FALL_SPEED_MAX, 0.0f, 1.0f)
                );
                velocity += LAND_IMPULSE * (0.6f + 0.7f * impactFactor);
                peakFallSpeed = 0.0f;
                peakFallDistance = 0.0f;
            }
            prevOnGround = onGround;

            // In the air with gravity, falling sets the target stretch to 0.6 times the larger of
            // speed over 0.6 and distance over 6, and rising squashes toward -0.45. Motion within
            // ±0.001 leaves the target at 0. The peaks seen while falling feed the landing kick.
            float target = 0.0f;
            if (!onGround && !noGravity) {
                if (deltaY < -0.001f) {
                    float fallSpeed = class_3532.method_15363(-deltaY, 0.0f, FALL_SPEED_MAX);
                    float speedFactor = fallSpeed / FALL_SPEED_MAX;
                    float distanceFactor = class_3532.method_15363(fallDistance / FALL_DISTANCE_MAX, 0.0f, 1.0f);
                    target = FALL_STRETCH_MAX * Math.max(speedFactor, distanceFactor);
                    peakFallSpeed = Math.max(peakFallSpeed, fallSpeed);
                    peakFallDistance = Math.max(peakFallDistance, fallDistance);
                } else if (deltaY > 0.001f) {
                    float riseSpeed = class_3532.method_15363(deltaY, 0.0f, RISE_SPEED_MAX);
                    float speedFactor = riseSpeed / RISE_SPEED_MAX;
                    target = -RISE_SQUASH_MAX * speedFactor;
                }
            }

            // A damped spring toward the target, stepped by updating velocity first and then
            // moving the value with the new velocity.
            float accel = -STIFFNESS * (value - target) - DAMPING * velocity;
            velocity += accel * dt;
            value += velocity * dt;
            value = class_3532.method_15363(value, -MAX_DEFORM, MAX_DEFORM);

            // Tiny leftover motion with no target is zeroed, so the value rests exactly at 0 and
            // the apply methods can skip it.
            if (Math.abs(value) < 0.0001f && Math.abs(velocity) < 0.0001f && target == 0.0f) {
                value = 0.0f;
                velocity = 0.0f;
            }
        }
    }

    private static void applyCameraAlignedScale(class_4587 poseStack, float xzScale, float yScale) {
        class_310 mc = class_310.method_1551();
        if (mc == null || mc.field_1773 == null || mc.field_1773.method_19418() == null) {
            poseStack.method_22905(xzScale, yScale, xzScale);
            return;
        }

        // Rotating by the camera, scaling, then rotating back applies the scale along the camera's
        // axes instead of the pose's own. Without a camera the plain scale is used.
        Quaternionf camRot = mc.field_1773.method_19418().method_23767();
        if (camRot == null) {
            poseStack.method_22905(xzScale, yScale, xzScale);
            return;
        }

        poseStack.method_22907(camRot);
        poseStack.method_22905(xzScale, yScale, xzScale);
        // A copy is inverted so the camera's own quaternion is left unchanged.
        poseStack.method_22907(new org.joml.Quaternionf(camRot).invert());
    }
}
