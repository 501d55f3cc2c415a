package com.miratra.q.gui;

/**
 * Creates a control in the given parent composite.
 */
public interface ControlFactory {
    Object create(Object parent);
}
