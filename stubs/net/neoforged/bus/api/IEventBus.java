// Stand-in for NeoForge's event bus (an interface in NeoForge, one plain class here): a listener gets the events
// of its parameter's type, read from the listener itself as NeoForge does.
package net.neoforged.bus.api;

import java.io.Serializable;
import java.lang.invoke.SerializedLambda;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class IEventBus {
    private final List<Consumer<Object>> listeners = new ArrayList<>();

    public interface EventListener<T> extends Consumer<T>, Serializable {
    }

    /**
     * Needs a lambda or method reference whose serialized form gives the event type; NeoForge
     * accepts any Consumer.
     */
    @SuppressWarnings("unchecked")
    public <T> void addListener(EventListener<T> listener) {
        Class<?> type = eventType(listener);
        listeners.add(event -> {
            if (type.isInstance(event)) ((Consumer<Object>) listener).accept(event);
        });
    }

    /**
     * Runs listeners in the order they were added, with no priorities or cancelling, unlike
     * NeoForge.
     */
    public <T> T post(T event) {
        List.copyOf(listeners).forEach(listener -> listener.accept(event));
        return event;
    }

    private static Class<?> eventType(Object listener) {
        try {
            Method writeReplace = listener.getClass().getDeclaredMethod("writeReplace");
            writeReplace.setAccessible(true);
            String signature = ((SerializedLambda) writeReplace.invoke(listener)).getInstantiatedMethodType();
            String name = signature.substring(2, signature.indexOf(';')).replace('/', '.');
            return Class.forName(name, false, listener.getClass().getClassLoader());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot tell the event type of " + listener, e);
        }
    }
}
