package com.miratra.q.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/**
 * Wrapped labels under the names the executables and SSH settings use; {@link Labels} makes them.
 */
public final class LabelFactory {

    private static final int WIDTH = 400;

    private LabelFactory() {
    }

    @NotNull
    public static Control createLabel(@NotNull String text, @NotNull Font font, @NotNull Composite parent) {
        return Labels.createLabel(text, font, WIDTH, parent);
    }

    /** @param style the label's SWT style bits, added to SWT.WRAP */
    @NotNull
    public static Control createLabel(@NotNull String text, @NotNull Color color, int style, @NotNull Composite parent) {
        Label label = new Label(parent, SWT.WRAP | style);
        label.setText(text);
        label.setForeground(color);
        return label;
    }
}
