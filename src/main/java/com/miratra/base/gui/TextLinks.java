package com.miratra.base.gui;

import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Links in a StyledText: style ranges whose data is the link's key.
 */
public final class TextLinks {

    private TextLinks() {
    }

    /** The key of the link at the given point of the text, null when there is none. */
    @Nullable
    public static String getLinkAt(@NotNull StyledText text, int x, int y) {
        int offset = text.getOffsetAtPoint(new Point(x, y));
        if (offset < 0) {
            return null;
        }
        StyleRange range = text.getStyleRangeAtOffset(offset);
        return range != null && range.data instanceof String ? (String) range.data : null;
    }
}
