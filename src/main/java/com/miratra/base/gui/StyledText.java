package com.miratra.base.gui;

import com.miratra.q.gui.RichTextWriter;

import org.jetbrains.annotations.NotNull;

/**
 * {@link RichTextWriter} under the names the pull-request views use.
 */
public final class StyledText extends RichTextWriter {

    public void appendColored(@NotNull String part, int color) {
        appendStyled(part, color);
    }

    public void appendEmphasized(@NotNull String part) {
        appendBold(part);
    }
}
