// Stand-in for Puzzles Lib's EventResult (Sword Blocking Mechanics' library): the answer of an event handler.
package fuzs.puzzleslib.api.event.v1.core;

public enum EventResult {
    PASS, INTERRUPT
}
