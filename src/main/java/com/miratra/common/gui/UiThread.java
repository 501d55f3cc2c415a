package com.miratra.common.gui;

import com.miratra.q.gui.GuiThread;

import org.jetbrains.annotations.NotNull;

/**
 * {@link GuiThread} under the name its callers here use.
 */
public final class UiThread {

    private UiThread() {
    }

    public static void runAsync(@NotNull Runnable runnable) {
        GuiThread.asyncExec(runnable);
    }
}
