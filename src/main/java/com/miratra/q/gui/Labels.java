package com.miratra.q.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.NotNull;

/**
 * Wrapped labels of a given font and width.
 */
public final class Labels {

    private Labels() {
    }

    @NotNull
    public static Control createLabel(@NotNull String text, @NotNull Font font, int maxWidth, @NotNull Composite parent) {
        Label label = new Label(parent, SWT.WRAP);
        label.setText(text);
        return fit(label, font, maxWidth);
    }

    /** A label whose &lt;a&gt; parts are links; clicking one hands the event (text: the link's href) to the handler. */
    @NotNull
    public static Control createLinkLabel(@NotNull String text, @NotNull Font font, int maxWidth, @NotNull Composite parent, @NotNull Listener handler) {
        Link link = new Link(parent, SWT.WRAP);
        link.setText(text);
        link.addListener(SWT.Selection, handler);
        return fit(link, font, maxWidth);
    }

    private static Control fit(Control control, Font font, int maxWidth) {
        control.setFont(font);
        GridData data = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
        data.widthHint = Math.min(maxWidth, control.computeSize(SWT.DEFAULT, SWT.DEFAULT).x);
        control.setLayoutData(data);
        return control;
    }
}
