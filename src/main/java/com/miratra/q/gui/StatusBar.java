package com.miratra.q.gui;

import com.miratra.common.gui.TextLabel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/**
 * A window's status line.
 */
public final class StatusBar implements TextLabel {

    private final Label label;

    public StatusBar(@NotNull Composite parent) {
        label = new Label(parent, SWT.NONE);
    }

    @NotNull
    public Label getControl() {
        return label;
    }

    @Override
    public void setText(@NotNull String text) {
        if (!label.isDisposed()) {
            label.setText(text);
        }
    }
}
