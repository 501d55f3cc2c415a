package com.miratra.q.gui;

import org.jetbrains.annotations.NotNull;

/**
 * Labels of fields in a details text.
 */
public final class FieldLabels {

    private FieldLabels() {
    }

    public static void appendLabel(@NotNull String label, @NotNull RichTextWriter writer) {
        writer.appendBold(label + ": ");
    }
}
