package com.miratra.q.gui;

import norterex.ValueSupplier;

import org.jetbrains.annotations.NotNull;

/**
 * {@link GuiThread} as seen from background work.
 */
public final class UiThread {

    private UiThread() {
    }

    /**
     * Checks that the caller is a background thread (it may wait for the GUI thread).
     */
    public static void checkThread() {
        GuiThread.checkNotGuiThread();
    }

    public static void asyncExec(@NotNull Runnable runnable) {
        GuiThread.asyncExec(runnable);
    }

    public static void run(@NotNull Runnable runnable) {
        GuiThread.syncExec(runnable);
    }

    public static Object compute(@NotNull ValueSupplier supplier) {
        Object[] result = new Object[1];
        GuiThread.syncExec(() -> result[0] = supplier.get());
        return result[0];
    }
}
