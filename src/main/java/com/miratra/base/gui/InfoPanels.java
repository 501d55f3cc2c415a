package com.miratra.base.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/**
 * A panel with an icon and a wrapped message beside it.
 */
public final class InfoPanels {

    private InfoPanels() {
    }

    @NotNull
    public static Control create(@NotNull String text, @NotNull Image icon, int width, @NotNull Composite parent) {
        Composite panel = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout(2, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        panel.setLayout(layout);
        Label iconLabel = new Label(panel, SWT.NONE);
        iconLabel.setImage(icon);
        iconLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false));
        Label textLabel = new Label(panel, SWT.WRAP);
        textLabel.setText(text);
        GridData data = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
        data.widthHint = width;
        textLabel.setLayoutData(data);
        return panel;
    }
}
