package com.miratra.q.gui;

/**
 * Told that a source changed.
 */
public interface ChangeListener<T> {
    void changed(T source);
}
