package com.miratra.q.gui;

import org.jetbrains.annotations.NotNull;

/**
 * Texts by key.
 */
public interface Messages {
    @NotNull
    String getText(@NotNull String key);
}
