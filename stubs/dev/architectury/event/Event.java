// Stand-in for Architectury's Event: the mod registers listeners, the stand-in game fires them.
package dev.architectury.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class Event<T> {
    private final List<T> listeners = new ArrayList<>();

    public void register(T listener) {
        listeners.add(listener);
    }

    /** Fires the event: the game calls each listener in turn. */
    public void invoke(Consumer<T> call) {
        List.copyOf(listeners).forEach(call);
    }
}
