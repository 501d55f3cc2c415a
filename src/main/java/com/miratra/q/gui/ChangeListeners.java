package com.miratra.q.gui;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;

/**
 * The change listeners of a source.
 */
public final class ChangeListeners {

    private final List<ChangeListener> listeners = new CopyOnWriteArrayList<>();

    public void add(@NotNull ChangeListener listener) {
        listeners.add(listener);
    }

    public void removeIf(@NotNull Predicate<ChangeListener> filter) {
        listeners.removeIf(filter);
    }

    @SuppressWarnings("unchecked")
    public void fire(@NotNull Object source) {
        for (ChangeListener listener : listeners) {
            listener.changed(source);
        }
    }
}
