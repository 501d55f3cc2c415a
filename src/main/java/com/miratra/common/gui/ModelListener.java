package com.miratra.common.gui;

/**
 * Told when a model changed.
 */
public interface ModelListener<T> {
    void modelChanged(T source);
}
