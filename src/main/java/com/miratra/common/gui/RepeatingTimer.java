package com.miratra.common.gui;

import org.eclipse.swt.widgets.Widget;
import org.jetbrains.annotations.NotNull;

/**
 * A timer ticking on the UI thread of its widget every interval, once or repeatedly, until the widget is disposed.
 */
public abstract class RepeatingTimer {
    private final int intervalMillis;
    private final boolean repeating;
    @NotNull
    private final Widget widget;

    protected RepeatingTimer(int intervalMillis, boolean repeating, @NotNull Widget widget) {
        this.intervalMillis = intervalMillis;
        this.repeating = repeating;
        this.widget = widget;
    }

    protected abstract void onTick();
}
