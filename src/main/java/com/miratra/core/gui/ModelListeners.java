package com.miratra.core.gui;

import com.miratra.common.gui.ModelListenerList;

import org.jetbrains.annotations.NotNull;

/**
 * {@link ModelListenerList} under the names the Git code uses.
 */
public final class ModelListeners extends ModelListenerList {

    public void fireChanged(@NotNull Object source) {
        fire(source);
    }
}
