// Stand-in for the Hytale server API: the listeners one plug-in registered. The host fires an
// event to all of them with dispatch.
package com.hypixel.hytale.server.core.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class EventRegistry {
    private record Listener(EventRegistry owner, Class<?> type, Consumer<Object> handler) {
    }

    private static final List<Listener> LISTENERS = new CopyOnWriteArrayList<>();

    @SuppressWarnings("unchecked")
    public <E> void registerGlobal(Class<E> type, Consumer<E> handler) {
        LISTENERS.add(new Listener(this, type, (Consumer<Object>) handler));
    }

    public void unregisterAll() {
        LISTENERS.removeIf(listener -> listener.owner == this);
    }

    /**
     * Listeners run in the order they were registered, on the caller's thread.
     */
    public static void dispatch(Object event) {
        for (Listener listener : LISTENERS) {
            if (listener.type.isInstance(event)) {
                listener.handler.accept(event);
            }
        }
    }
}
