package com.miratra.q.gui;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * The change listeners of a source.
 */
public final class ChangeListeners {

    private final List<ChangeListener> listeners = new CopyOnWriteArrayList<>();

    public void add(@NotNull ChangeListener listener) {
        listeners.add(listener);
    }

    public void remove(@NotNull ChangeListener listener) {
        listeners.remove(listener);
    }

    @SuppressWarnings("unchecked")
    public void fire(@NotNull Object source) {
        for (ChangeListener listener : listeners) {
            listener.changed(source);
        }
    }
}
