package com.miratra.core.gui;

import com.miratra.q.gui.Labels;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * {@link Labels#createLabel} under the name the hosting credentials panel uses.
 */
public final class WrappingLabel {

    private WrappingLabel() {
    }

    @NotNull
    public static Control create(@NotNull String text, @NotNull Font font, int maxWidth, @NotNull Composite parent) {
        return Labels.createLabel(text, font, maxWidth, parent);
    }
}
