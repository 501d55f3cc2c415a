package com.miratra.common.gui;

import org.jetbrains.annotations.NotNull;

/**
 * {@link com.miratra.q.gui.GuiThread} under the names its callers here use.
 */
public final class GuiThread {

    private GuiThread() {
    }

    public static void invokeLater(@NotNull Runnable runnable) {
        com.miratra.q.gui.GuiThread.asyncExec(runnable);
    }

    public static void checkThread() {
        com.miratra.q.gui.GuiThread.assertCurrent();
    }
}
