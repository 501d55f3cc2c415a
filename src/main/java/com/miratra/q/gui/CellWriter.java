package com.miratra.q.gui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.graphics.Device;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Collects a text with bold, italic, underlined and coloured parts, shown as StyleRanges (a table cell, a details
 * pane).
 */
public class CellWriter {

    private final StringBuilder text = new StringBuilder();
    private final List<StyleRange> ranges = new ArrayList<>();
    private boolean bold;
    private boolean italic;
    private boolean underline;
    private CellStyle style;

    public void append(@NotNull String part) {
        append(part, style != null ? style.getColor() : SWT.NONE);
    }

    /** Appends the part in the given SWT system colour (SWT.NONE: the default colour). */
    protected final void append(@NotNull String part, int color) {
        if (bold || italic || underline || color != SWT.NONE) {
            StyleRange range = new StyleRange();
            range.start = text.length();
            range.length = part.length();
            range.fontStyle = (bold ? SWT.BOLD : SWT.NORMAL) | (italic ? SWT.ITALIC : SWT.NORMAL);
            range.underline = underline;
            range.data = color;
            ranges.add(range);
        }
        text.append(part);
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    public void setUnderline(boolean underline) {
        this.underline = underline;
    }

    public void setStyle(@Nullable CellStyle style) {
        this.style = style;
    }

    public final int getOffset() {
        return text.length();
    }

    /** Leaves the given number of blanks. */
    public final void advance(int count) {
        for (int i = 0; i < count; i++) {
            text.append(' ');
        }
    }

    @NotNull
    public final String getText() {
        return text.toString();
    }

    /** The styled parts, their colours taken from the device. */
    @NotNull
    public final StyleRange[] getStyleRanges(@NotNull Device device) {
        StyleRange[] result = new StyleRange[ranges.size()];
        for (int i = 0; i < result.length; i++) {
            StyleRange range = (StyleRange) ranges.get(i).clone();
            int color = (Integer) range.data;
            range.foreground = color != SWT.NONE ? device.getSystemColor(color) : null;
            result[i] = range;
        }
        return result;
    }
}
