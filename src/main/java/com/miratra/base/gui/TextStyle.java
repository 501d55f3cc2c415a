package com.miratra.base.gui;

import com.miratra.q.gui.CellStyle;

import org.eclipse.swt.SWT;

/**
 * The colours of highlighted and disabled parts of a text.
 */
public final class TextStyle extends CellStyle {

    public static final TextStyle HIGHLIGHT = new TextStyle(SWT.COLOR_DARK_RED);
    public static final TextStyle DISABLED = new TextStyle(SWT.COLOR_DARK_GRAY);

    private TextStyle(int color) {
        super(color);
    }
}
