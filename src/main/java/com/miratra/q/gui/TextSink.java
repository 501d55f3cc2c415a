package com.miratra.q.gui;

import org.jetbrains.annotations.NotNull;

/**
 * Receives text.
 */
public interface TextSink {
    void append(@NotNull String text);
}
