package com.miratra.common.gui;

import com.miratra.q.gui.GuiThread;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Shows the busy cursor over a control while any of its trackers is started.
 */
public final class BusySupport {

    private Control control;
    private int busyCount;

    @NotNull
    public BusyTracker createTracker() {
        return new BusyTracker(this);
    }

    public void attach(@NotNull Control control) {
        this.control = control;
    }

    synchronized void change(int delta) {
        busyCount += delta;
        boolean busy = busyCount > 0;
        GuiThread.asyncExec(() -> {
            if (control != null && !control.isDisposed()) {
                control.setCursor(busy ? control.getDisplay().getSystemCursor(SWT.CURSOR_WAIT) : null);
            }
        });
    }
}
