package com.miratra.q.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;

/**
 * {@link DialogSizeStore} for dialogs whose height follows their content.
 */
public final class DialogSettings extends DialogSizeStore {

    @NotNull
    public Point getSettings(@NotNull String key, int defaultWidth) {
        return getSize(key, defaultWidth, SWT.DEFAULT);
    }
}
