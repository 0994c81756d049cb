/*
 * Tests the static attack tracker with no game running. Records made before a consume merge into
 * one trigger, the hand and critical flags are each read and reset, and a registered hook can veto
 * a record.
 */
package punchy.client.state;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_1268;

import org.junit.jupiter.api.Test;

import punchy.client.api.Hooks;

/** The tracker's records, merges and reads, with no game running. */
class AttackActionTrackerTest {
    @Test
    void recordsMergeUntilConsumedAndCriticalIsReadOnce() {
        // The tracker's state is static and shared by every test, so each test clears it first.
        AttackActionTracker.clear();
        long epoch = AttackActionTracker.peekEpoch();
        AttackActionTracker.recordAttack(class_1268.field_5810);
        AttackActionTracker.markCritical();
        AttackActionTracker.recordAttack(class_1268.field_5808);
        assertEquals(epoch + 1, AttackActionTracker.peekEpoch(), "two records before a consume are one trigger");
        assertEquals(class_1268.field_5808, AttackActionTracker.consumeHand(), "the hand-taking record overwrites the hand");
        // consumeHand clears the hand, so a second read gives null.
        assertNull(AttackActionTracker.consumeHand());
        assertTrue(AttackActionTracker.consumeCritical());
        assertFalse(AttackActionTracker.consumeCritical(), "read and reset");
    }

    @Test
    void aHookCanSuppressTheAttack() {
        AttackActionTracker.clear();
        Hooks.Listener suppress = new Hooks.Listener() {
            @Override
            public boolean input(String action, boolean mainHand, double value, Object context) {
                // Returning true vetoes the record, here only for attacks with the off hand.
                return "attack".equals(action) && !mainHand;
            }
        };
        Hooks.register(suppress);
        try {
            AttackActionTracker.recordAttack(class_1268.field_5810);
            assertFalse(AttackActionTracker.isTriggered());
            AttackActionTracker.recordAttack(class_1268.field_5808);
            assertTrue(AttackActionTracker.isTriggered());
        } finally {
            // Unregistering in finally keeps the listener out of later tests, even when an
            // assertion fails.
            Hooks.unregister(suppress);
        }
    }
}
