package com.miratra.core.gui;

import com.miratra.common.gui.GuiUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.NotNull;

/**
 * Composites ({@link GuiUtil#createComposite(Composite)}), labels and links under the names the hosting code uses.
 */
public final class GuiUtils {

    private GuiUtils() {
    }

    @NotNull
    public static Composite createComposite(@NotNull Composite parent) {
        return GuiUtil.createComposite(parent);
    }

    /** A link text (&lt;a&gt; parts are links); selecting a link hands the event to the listener. */
    @NotNull
    public static Link createLink(@NotNull String text, @NotNull Listener listener, @NotNull Composite parent) {
        Link link = new Link(parent, SWT.NONE);
        link.setText(text);
        link.addListener(SWT.Selection, listener);
        return link;
    }

    @NotNull
    public static Label createLabel(@NotNull String text, @NotNull Composite parent) {
        Label label = new Label(parent, SWT.NONE);
        label.setText(text);
        return label;
    }
}
