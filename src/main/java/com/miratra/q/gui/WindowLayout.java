package com.miratra.q.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;

/**
 * The stored layout of a project's windows: the sizes of the dialogs opened from them, by key.
 */
public class WindowLayout extends DialogSizeStore {

    /** The size the dialog of the key opens with: the one stored, else the width given and its content's height. */
    @NotNull
    public Point get(@NotNull String key, int defaultWidth) {
        return getSize(key, defaultWidth, SWT.DEFAULT);
    }
}
