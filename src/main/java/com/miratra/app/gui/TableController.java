package com.miratra.app.gui;

/**
 * A table view shown for a model; told when the model changed.
 */
public interface TableController {
    void update(Object model);
}
