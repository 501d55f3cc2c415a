package com.miratra.q.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Small SWT helpers.
 */
public final class SwtUtils {

    private SwtUtils() {
    }

    /** Lets a drop-down list show more items before it scrolls. */
    public static void configureCombo(@NotNull Combo combo) {
        combo.setVisibleItemCount(20);
    }

    @NotNull
    public static Point preferredSize(@NotNull Control control) {
        return control.computeSize(SWT.DEFAULT, SWT.DEFAULT);
    }

    @NotNull
    public static Point getPreferredSize(@NotNull Control control) {
        return preferredSize(control);
    }

    public static void setSize(@NotNull Control control, @NotNull Point size) {
        control.setSize(size);
    }

    public static void refreshLayout(@NotNull Composite composite) {
        composite.layout(true, true);
    }
}
