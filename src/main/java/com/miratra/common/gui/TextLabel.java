package com.miratra.common.gui;

import org.jetbrains.annotations.NotNull;

/**
 * A control showing one line of text.
 */
public interface TextLabel {
    void setText(@NotNull String text);
}
