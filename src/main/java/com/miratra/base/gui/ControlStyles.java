package com.miratra.base.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/**
 * Looks of particular kinds of controls.
 */
public final class ControlStyles {

    private ControlStyles() {
    }

    /** A label telling the state of a running job: shown dimmed. */
    public static void styleStatusLabel(@NotNull Label label) {
        label.setForeground(label.getDisplay().getSystemColor(SWT.COLOR_WIDGET_DARK_SHADOW));
    }
}
