package com.miratra.q.gui;

import java.util.ArrayList;
import java.util.List;

import com.miratra.base.gui.TextLinks;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.NotNull;

/**
 * Renders a StyledTextBuilder's text in an SWT StyledText: bold parts and underlined links whose range data is the action key.
 */
public class TextStyler extends StyledTextBuilder {

    @NotNull
    public StyleRange[] styleRangesFor(@NotNull StyledText styledText) {
        List<StyleRange> ranges = new ArrayList<>();
        for (Span span : getSpans()) {
            StyleRange range = new StyleRange();
            range.start = span.start;
            range.length = span.length;
            if (span.actionKey != null) {
                range.underline = true;
                range.underlineStyle = SWT.UNDERLINE_LINK;
                range.foreground = styledText.getDisplay().getSystemColor(SWT.COLOR_LINK_FOREGROUND);
                range.data = span.actionKey;
            } else {
                range.fontStyle = SWT.BOLD;
            }
            ranges.add(range);
        }
        return ranges.toArray(new StyleRange[0]);
    }

    /** Shows the hand cursor while the mouse is over a link of the rendered text. */
    public void finish(@NotNull StyledText styledText) {
        Listener cursorUpdater = event -> styledText.setCursor(TextLinks.getLinkAt(styledText, event.x, event.y) != null
                ? styledText.getDisplay().getSystemCursor(SWT.CURSOR_HAND) : null);
        styledText.addListener(SWT.MouseMove, cursorUpdater);
    }
}
