package com.miratra.q.gui;

/**
 * {@link GuiThread}'s check under the name the update code uses.
 */
public final class GuiThreading {

    private GuiThreading() {
    }

    public static void checkThread() {
        GuiThread.assertCurrent();
    }
}
