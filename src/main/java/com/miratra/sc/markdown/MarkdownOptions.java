package com.miratra.sc.markdown;

/**
 * How Markdown texts are shown.
 */
public final class MarkdownOptions {

    /** Rendered: emphasis, code, headings and lists styled, link targets dropped. */
    public static final MarkdownOptions DEFAULT = new MarkdownOptions();

    private MarkdownOptions() {
    }
}
