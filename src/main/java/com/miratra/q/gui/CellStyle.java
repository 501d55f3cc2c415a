package com.miratra.q.gui;

/**
 * A colour for parts of a cell's text, an SWT system colour id (SWT.COLOR_...).
 */
public class CellStyle {

    private final int color;

    protected CellStyle(int color) {
        this.color = color;
    }

    public final int getColor() {
        return color;
    }
}
