package com.miratra.sc.markdown;

import com.miratra.q.gui.RichTextWriter;

import org.jetbrains.annotations.NotNull;

/**
 * {@link MarkdownRenderer#render} under the name the comment views use.
 */
public final class Markdown {

    private Markdown() {
    }

    public static void write(@NotNull String text, @NotNull RichTextWriter writer, @NotNull MarkdownRenderer renderer) {
        MarkdownRenderer.render(text, writer, renderer.getOptions());
    }
}
