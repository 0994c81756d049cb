/*
 * Holds static, process-wide attack state that input handlers write and animation code reads.
 * recordAttack first calls Hooks.input, which may suppress it. It then sets a triggered flag,
 * stores a hand and a critical flag, and bumps triggerEpoch only when the flag was clear, so
 * repeated records before a consume merge into one trigger. consumeTrigger and consumeHand clear
 * the flag, while consumeCritical resets the critical flag on its own and fires a critical_hit
 * hook.
 */
package punchy.client.state;

import net.minecraft.class_1268;
import net.minecraft.class_1294;
import net.minecraft.class_310;
import net.minecraft.class_9362;

import punchy.client.animation.PunchyAnimationManager;
import punchy.client.api.Hooks;
import punchy.client.gui.MissingAnimationPackWarnings;

public final class AttackActionTracker {
    /**
     * Set by every recorded attack and cleared only by consumeTrigger, consumeHand or clear, so
     * several records between consumes count as one trigger.
     */
    private static boolean triggered = false;
    private static class_1268 lastHand = class_1268.field_5808;
    private static boolean lastCritical = false;
    private static boolean pendingCritical = false;
    /**
     * Grows by one per clear-to-set change of triggered, so a reader that kept the last value can
     * spot a new trigger even after another reader consumed it.
     */
    private static long triggerEpoch = 0L;

    // Counts attack input gestures, separately from the triggered/epoch state.
    private static long inputGesture = 0L;

    private static long visualEpoch = 0L;
    private static long visualPlaybackId = -1L;
    private static class_1268 visualHand = class_1268.field_5808;

    private AttackActionTracker() {
    }

    public static void beginInputGesture() {
        inputGesture++;
    }

    public static long peekInputGesture() {
        return inputGesture;
    }

    public static void recordVisualPlayback(class_1268 hand) {
        visualEpoch++;
        visualHand = hand;
        visualPlaybackId = PunchyAnimationManager.POSE_HANDLER.getPlaybackId();
    }

    public static long peekVisualEpoch() {
        return visualEpoch;
    }

    public static class_1268 peekVisualHand() {
        return visualHand;
    }

    public static long peekVisualPlaybackId() {
        return visualPlaybackId;
    }

    /**
     * Samples the critical test before the attack is recorded; the next recordAttackBase ORs it in
     * and resets it, so a candidate lasts for one attack at most.
     */
    public static void recordCriticalCandidate(class_310 client) {
        if (client == null || client.field_1724 == null) {
            pendingCritical = false;
            return;
        }
        pendingCritical = isCriticalHit(client);
    }

    public static void clearPendingCritical() {
        pendingCritical = false;
    }

    public static void recordAttack() {
        // Criticality reaches the hook as 1.0 or 0.0; a true result returns before any state
        // changes, so triggered, the epoch and pendingCritical stay as they were.
        boolean suppress = Hooks.input("attack", true, resolveCriticalAtTrigger() ? 1.0D : 0.0D, null);
        if (suppress)
            return;
        recordAttackBase();
    }

    private static void recordAttackBase() {
        MissingAnimationPackWarnings.recordAction();
        boolean wasTriggered = triggered;
        triggered = true;
        boolean criticalNow = resolveCriticalAtTrigger() || pendingCritical;
        // The first record since a consume sets lastCritical outright, and later ones can only
        // raise it. Example: a critical record followed by a plain one before consume still leaves
        // it true.
        if (!wasTriggered) {
            triggerEpoch++;
            // This variant resets the hand only on the first record; the hand-taking variant
            // overwrites it on every call.
            lastHand = class_1268.field_5808;
            lastCritical = criticalNow;
        } else if (criticalNow) {
            lastCritical = true;
        }
        pendingCritical = false;
    }

    public static void recordAttack(class_1268 hand) {
        // The second hook argument is false only for class_1268.field_5810.
        boolean suppress = Hooks.input("attack", hand != class_1268.field_5810,
                resolveCriticalAtTrigger() ? 1.0D : 0.0D, null);
        if (suppress)
            return;
        recordAttackBase(hand);
    }

    private static void recordAttackBase(class_1268 hand) {
        MissingAnimationPackWarnings.recordAction();
        boolean wasTriggered = triggered;
        triggered = true;
        boolean criticalNow = resolveCriticalAtTrigger() || pendingCritical;
        if (hand != null) {
            lastHand = hand;
        }
        if (!wasTriggered) {
            triggerEpoch++;
            lastCritical = criticalNow;
        } else if (criticalNow) {
            lastCritical = true;
        }
        pendingCritical = false;
    }

    public static boolean isTriggered() {
        return triggered;
    }

    public static boolean consumeTrigger() {
        if (!triggered) {
            return false;
        }
        triggered = false;
        return true;
    }

    public static class_1268 peekHand() {
        if (!triggered) {
            return null;
        }
        return lastHand;
    }

    public static long peekEpoch() {
        return triggerEpoch;
    }

    public static class_1268 peekLastRecordedHand() {
        return lastHand;
    }

    public static class_1268 consumeHand() {
        if (!triggered) {
            return null;
        }
        triggered = false;
        return lastHand;
    }

    /**
     * Read-and-reset: a second call returns false until another critical is recorded. The hook
     * gets 2 when the last stored hand is class_1268.field_5810, else 1.
     */
    public static boolean consumeCritical() {
        boolean critical = consumeCriticalBase();
        if (critical) {
            Hooks.played("critical_hit", peekLastRecordedHand() == class_1268.field_5810 ? 2 : 1, 1.0D);
        }
        return critical;
    }

    private static boolean consumeCriticalBase() {
        boolean critical = lastCritical;
        lastCritical = false;
        return critical;
    }

    /**
     * Leaves triggerEpoch, inputGesture, visualEpoch and visualHand as they are, so epoch values
     * kept by readers stay comparable across a clear.
     */
    public static void clear() {
        triggered = false;
        lastHand = class_1268.field_5808;
        lastCritical = false;
        pendingCritical = false;
        visualPlaybackId = -1L;
    }

    /**
     * A held class_9362 item whose method_58659 check passes is critical at once. Otherwise every
     * later test must pass: method_7261(1.0F) at least 0.9, method_24828 false and field_6017
     * above zero. Also, method_5799, method_5771, method_6101, method_5765, method_5624 and
     * method_6059(class_1294.field_5919) must all be false.
     */
    private static boolean isCriticalHit(class_310 client) {
        if (client == null || client.field_1724 == null) {
            return false;
        }
        var stack = client.field_1724.method_6047();
        if (stack.method_7909() instanceof class_9362 && class_9362.method_58659(client.field_1724)) {
            return true;
        }
        if (client.field_1724.method_7261(1.0F) < 0.9F) {
            return false;
        }
        if (client.field_1724.method_24828()) {
            return false;
        }
        if (client.field_1724.field_6017 <= 0.0F) {
            return false;
        }
        if (client.field_1724.method_5799() || client.field_1724.method_5771()) {
            return false;
        }
        if (client.field_1724.method_6101()) {
            return false;
        }
        if (client.field_1724.method_5765()) {
            return false;
        }
        if (client.field_1724.method_5624()) {
            return false;
        }
        if (client.field_1724.method_6059(class_1294.field_5919)) {
            return false;
        }
        return true;
    }

    private static boolean resolveCriticalAtTrigger() {
        return isCriticalHit(class_310.method_1551());
    }

    /**
     * Marks the next consumeCritical as critical without touching triggered or the epoch.
     */
    public static void markCritical() {
        lastCritical = true;
    }
}
