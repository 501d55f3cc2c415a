package com.miratra.q.gui;

import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

/**
 * Creates things (windows) on the GUI thread for callers on other threads.
 */
public final class GuiInvoker {

    private GuiInvoker() {
    }

    public static <T> T create(@NotNull Supplier<T> factory) {
        Object[] result = new Object[1];
        GuiThread.syncExec(() -> result[0] = factory.get());
        @SuppressWarnings("unchecked")
        T created = (T) result[0];
        return created;
    }
}
