package com.miratra.common.gui;

import com.miratra.q.gui.Labels;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * {@link Labels#createLabel} under the name the pull-request dialogs use.
 */
public final class LabelFactory {

    private LabelFactory() {
    }

    @NotNull
    public static Control createWrappingLabel(@NotNull String text, @NotNull Font font, int maxWidth, @NotNull Composite parent) {
        return Labels.createLabel(text, font, maxWidth, parent);
    }
}
