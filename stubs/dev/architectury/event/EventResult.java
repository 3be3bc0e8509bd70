// Stand-in for Architectury's EventResult.
package dev.architectury.event;

/**
 * Only pass exists here; Architectury's EventResult also has interrupting results.
 */
public final class EventResult {
    private static final EventResult PASS = new EventResult();

    public static EventResult pass() {
        return PASS;
    }
}
