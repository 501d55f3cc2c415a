package com.miratra.q.gui;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * Listeners told the same events.
 */
public final class ListenerList {

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public void add(@NotNull Listener listener) {
        listeners.add(listener);
    }

    @SuppressWarnings("unchecked")
    public void fire(Object event) {
        for (Listener listener : listeners) {
            listener.onEvent(event);
        }
    }
}
