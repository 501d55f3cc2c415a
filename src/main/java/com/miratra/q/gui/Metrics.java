package com.miratra.q.gui;

import org.jetbrains.annotations.NotNull;

/**
 * Spacing of laid out controls, in pixels.
 */
public final class Metrics {

    private static final Metrics INSTANCE = new Metrics();

    private Metrics() {
    }

    @NotNull
    public static Metrics getInstance() {
        return INSTANCE;
    }

    public int getGroupSpacing() {
        return 12;
    }
}
