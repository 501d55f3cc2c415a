package com.miratra.q.gui;

/**
 * {@link GuiThread}'s check under the name the branches view uses.
 */
public final class GuiChecks {

    private GuiChecks() {
    }

    public static void assertEventDispatchThread() {
        GuiThread.assertCurrent();
    }
}
