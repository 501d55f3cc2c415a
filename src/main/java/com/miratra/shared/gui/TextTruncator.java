package com.miratra.shared.gui;

import org.eclipse.swt.graphics.GC;
import org.jetbrains.annotations.NotNull;

/**
 * Shortens texts to a width, ending them with an ellipsis.
 */
public final class TextTruncator {

    public static final TextTruncator INSTANCE = new TextTruncator();

    private TextTruncator() {
    }

    /** The text, or its longest start that fits the width in the GC's font followed by "...". */
    @NotNull
    public String truncate(@NotNull String text, int width, @NotNull GC gc) {
        if (gc.textExtent(text).x <= width) {
            return text;
        }
        int low = 0;
        int high = text.length();
        while (low < high) {
            int middle = (low + high + 1) / 2;
            if (gc.textExtent(text.substring(0, middle) + "...").x <= width) {
                low = middle;
            } else {
                high = middle - 1;
            }
        }
        return text.substring(0, low) + "...";
    }
}
