package com.miratra.q.gui;

import norterex.Factory;

import org.jetbrains.annotations.NotNull;

/**
 * Creates things (windows) on the GUI thread for callers on other threads.
 */
public final class GuiInvoker {

    private GuiInvoker() {
    }

    public static Object create(@NotNull Factory factory) {
        Object[] result = new Object[1];
        GuiThread.syncExec(() -> result[0] = factory.create());
        return result[0];
    }
}
