package com.miratra.q.gui;

import org.jetbrains.annotations.NotNull;

/**
 * A short mark shown beside an item, e.g. for the current branch.
 */
public final class Badge {

    private final String text;

    public Badge(@NotNull String text) {
        this.text = text;
    }

    @NotNull
    public String getText() {
        return text;
    }
}
