package com.miratra.base.gui;

import com.miratra.q.gui.GuiThread;

import org.jetbrains.annotations.NotNull;

/**
 * {@link GuiThread} under the names its callers here use.
 */
public final class UiThread {

    private UiThread() {
    }

    public static void asyncExec(@NotNull Runnable runnable) {
        GuiThread.asyncExec(runnable);
    }

    public static void assertUiThread() {
        GuiThread.assertCurrent();
    }
}
