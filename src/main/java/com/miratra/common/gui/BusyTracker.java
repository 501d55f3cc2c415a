package com.miratra.common.gui;

import org.jetbrains.annotations.NotNull;

/**
 * One source of busyness of a {@link BusySupport}.
 */
public final class BusyTracker {

    private final BusySupport support;
    private boolean started;

    BusyTracker(@NotNull BusySupport support) {
        this.support = support;
    }

    /** @param priority how urgent the shown busyness is (ignored: any started tracker shows the busy cursor) */
    public synchronized void start(int priority) {
        if (!started) {
            started = true;
            support.change(1);
        }
    }

    public synchronized void stop() {
        if (started) {
            started = false;
            support.change(-1);
        }
    }
}
