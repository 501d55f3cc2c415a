package com.miratra.common.gui;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Told which of the GUI's options changed.
 */
public interface GuiListener {
    void onUpdate(@NotNull Set options);
}
