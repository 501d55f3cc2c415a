package com.miratra.q.gui;

import norterex.AbstractFrame;
import norterex.ProgressMonitor;

import org.jetbrains.annotations.NotNull;

/**
 * {@link GuiThread}'s check and windows' progress monitors under the names the blame window uses.
 */
public final class GuiServices {

    private static final GuiServices INSTANCE = new GuiServices();

    private GuiServices() {
    }

    @NotNull
    public static GuiServices getInstance() {
        return INSTANCE;
    }

    public static void assertUiThread() {
        GuiThread.assertCurrent();
    }

    /** The monitor of jobs started from the frame: their dialogs go over the frame's shell. */
    @NotNull
    public ProgressMonitor createProgressMonitor(@NotNull AbstractFrame frame) {
        return () -> frame.isDisposed() ? null : frame.getShell();
    }
}
