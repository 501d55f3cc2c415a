package com.miratra.shared.gui;

import org.eclipse.swt.graphics.GC;
import org.jetbrains.annotations.NotNull;

/**
 * A {@link RenderContext} that either paints (mode 1) or only measures (mode 2).
 */
public final class DrawContext extends RenderContext {

    public static final int PAINT = 1;
    public static final int MEASURE = 2;

    private int mode = PAINT;

    public DrawContext(@NotNull GC gc) {
        super(gc);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public boolean isPainting() {
        return mode == PAINT;
    }
}
