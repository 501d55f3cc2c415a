package com.miratra.app.gui;

import com.miratra.q.gui.GuiThread;

import org.jetbrains.annotations.NotNull;

/**
 * {@link GuiThread} under the names the log code uses.
 */
public final class UiHelper {

    private UiHelper() {
    }

    public static void checkThread() {
        GuiThread.assertCurrent();
    }

    public static void asyncExec(@NotNull Runnable runnable) {
        GuiThread.asyncExec(runnable);
    }
}
