package com.miratra.q.gui;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Collects a text with bold parts and actions (links carrying a key), e.g. a notification's details.
 */
public class StyledTextBuilder {
    /** A styled part of the text: bold, or an action link with its key. */
    protected static final class Span {
        public final int start;
        public final int length;
        @Nullable
        public final String actionKey;

        Span(int start, int length, @Nullable String actionKey) {
            this.start = start;
            this.length = length;
            this.actionKey = actionKey;
        }
    }

    private final StringBuilder text = new StringBuilder();
    private final List<Span> spans = new ArrayList<>();
    private boolean bold;

    public void appendText(@NotNull String text) {
        if (bold) {
            spans.add(new Span(this.text.length(), text.length(), null));
        }
        this.text.append(text);
    }

    public void appendStrong(@NotNull String text) {
        boolean wasBold = bold;
        bold = true;
        appendText(text);
        bold = wasBold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public void appendLineBreaks(int count) {
        for (int i = 0; i < count; i++) {
            text.append('\n');
        }
    }

    /** Appends a link; clicking it hands the key to the notice (Notice.validateKey). */
    public void appendAction(@NotNull String label, @NotNull String key) {
        spans.add(new Span(text.length(), label.length(), key));
        text.append(label);
    }

    @NotNull
    public String getText() {
        return text.toString();
    }

    @NotNull
    protected List<Span> getSpans() {
        return spans;
    }
}
