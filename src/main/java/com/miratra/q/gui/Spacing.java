package com.miratra.q.gui;

/**
 * Gaps between laid out controls, in pixels.
 */
public final class Spacing {

    public final int labelGap;
    public final int rowGap;
    public final int columnGap;

    Spacing(int labelGap, int rowGap, int columnGap) {
        this.labelGap = labelGap;
        this.rowGap = rowGap;
        this.columnGap = columnGap;
    }
}
