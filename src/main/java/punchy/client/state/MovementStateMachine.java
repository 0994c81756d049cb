/*
 * The movement layer of the arms. Each tick the sprint blend eases toward 1 while the player
 * sprints on the ground with sprint arm swing enabled, and toward 0 otherwise. An action
 * animation holds the blend at 0 for a few ticks so the action is not mixed with the sprint swing.
 */
package punchy.client.state;

import net.minecraft.class_1306;
import net.minecraft.class_310;
import net.minecraft.class_746;

import punchy.config.PunchyConfig;

public final class MovementStateMachine {
    private static final MovementStateMachine INSTANCE = new MovementStateMachine();
    private static final float BLEND_STEP = 0.25F;
    private static final int ACTION_HOLD_TICKS = 6;

    private float sprintBlend;
    private int actionHold;

    private MovementStateMachine() {
    }

    public static MovementStateMachine get() {
        return INSTANCE;
    }

    public void tick(class_310 client) {
        class_746 player = client == null ? null : client.field_1724;
        if (actionHold > 0) {
            actionHold--;
        }
        boolean sprinting = player != null && PunchyConfig.enableSprintArmSwing() && actionHold == 0
                && player.method_5624() && player.method_24828();
        sprintBlend = sprinting ? Math.min(1.0F, sprintBlend + BLEND_STEP) : Math.max(0.0F, sprintBlend - BLEND_STEP);
    }

    public float getSprintBlendAlpha() {
        return sprintBlend;
    }

    public void triggerActionAnimation(class_1306 arm) {
        actionHold = ACTION_HOLD_TICKS;
        sprintBlend = 0.0F;
    }
}
