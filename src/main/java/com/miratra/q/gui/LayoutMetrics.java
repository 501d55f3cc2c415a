package com.miratra.q.gui;

import org.jetbrains.annotations.NotNull;

/**
 * {@link Metrics}' spacing as the blame window's panels read it.
 */
public final class LayoutMetrics {

    private static final LayoutMetrics INSTANCE = new LayoutMetrics();
    private final Spacing spacing = new Spacing(5, 5, Metrics.getInstance().getGroupSpacing());

    private LayoutMetrics() {
    }

    @NotNull
    public static LayoutMetrics getInstance() {
        return INSTANCE;
    }

    @NotNull
    public Spacing getSpacing() {
        return spacing;
    }
}
