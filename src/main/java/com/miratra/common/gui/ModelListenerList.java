package com.miratra.common.gui;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * The listeners of a model; {@link #fire(Object)} tells each that the model changed.
 */
public class ModelListenerList {

    private final List<ModelListener> listeners = new CopyOnWriteArrayList<>();

    public void add(@NotNull ModelListener listener) {
        listeners.add(listener);
    }

    @SuppressWarnings("unchecked")
    public void fire(@NotNull Object source) {
        for (ModelListener listener : listeners) {
            listener.modelChanged(source);
        }
    }
}
