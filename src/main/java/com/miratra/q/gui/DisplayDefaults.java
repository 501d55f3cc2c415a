package com.miratra.q.gui;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * Sets a newly created display up as the application's display.
 */
public final class DisplayDefaults {

    private DisplayDefaults() {
    }

    public static void apply(@NotNull Display display) {
        GuiThread.setDisplay(display);
    }
}
