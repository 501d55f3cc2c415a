package com.miratra.base.gui;

import com.miratra.common.gui.GuiUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/**
 * Creates plain widgets; composites are {@link GuiUtil#createComposite(Composite)}'s.
 */
public final class WidgetCreator {

    private WidgetCreator() {
    }

    @NotNull
    public static Composite createComposite(@NotNull Composite parent) {
        return GuiUtil.createComposite(parent);
    }

    @NotNull
    public static Label createLabel(@NotNull Composite parent) {
        return new Label(parent, SWT.NONE);
    }
}
