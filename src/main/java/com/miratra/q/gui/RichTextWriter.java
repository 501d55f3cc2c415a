package com.miratra.q.gui;

import org.jetbrains.annotations.NotNull;

/**
 * A {@link CellWriter} for longer texts: bold and coloured parts, line breaks.
 */
public class RichTextWriter extends CellWriter {

    public void appendBold(@NotNull String part) {
        setBold(true);
        append(part);
        setBold(false);
    }

    /** Appends the part in the given SWT system colour id (SWT.COLOR_...). */
    public void appendStyled(@NotNull String part, int color) {
        append(part, color);
    }

    public void appendLineBreaks(int count) {
        for (int i = 0; i < count; i++) {
            append("\n");
        }
    }
}
