package com.miratra.q.gui;

/**
 * Told an event.
 */
public interface Listener<T> {
    void onEvent(T event);
}
