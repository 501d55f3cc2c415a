package com.miratra.shared.gui;

import org.eclipse.swt.graphics.GC;
import org.jetbrains.annotations.NotNull;

/**
 * Where a tree item is drawn: the graphics context of its cell.
 */
public class RenderContext {

    private final GC gc;

    public RenderContext(@NotNull GC gc) {
        this.gc = gc;
    }

    @NotNull
    public final GC getGC() {
        return gc;
    }
}
