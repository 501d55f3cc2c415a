package com.miratra.sc.markdown;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.miratra.q.gui.RichTextWriter;

import org.jetbrains.annotations.NotNull;

/**
 * Writes Markdown as styled text: headings and **strong** parts bold, list items with bullets, links as their
 * text, `code` and *emphasis* plain.
 */
public final class MarkdownRenderer {

    private static final Pattern INLINE = Pattern.compile("\\*\\*(.+?)\\*\\*|__(.+?)__|`([^`]+)`|\\[([^\\]]+)\\]\\([^)]*\\)|\\*(.+?)\\*|_(.+?)_");

    private final MarkdownOptions options;

    public MarkdownRenderer(@NotNull MarkdownOptions options) {
        this.options = options;
    }

    @NotNull
    MarkdownOptions getOptions() {
        return options;
    }

    public static void render(@NotNull String text, @NotNull RichTextWriter writer, @NotNull MarkdownOptions options) {
        String[] lines = text.replace("\r\n", "\n").split("\n", -1);
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            if (line.matches("#{1,6} .*")) {
                writer.appendBold(line.replaceFirst("#{1,6} ", ""));
            } else if (line.matches("\\s*[-*+] .*")) {
                writer.append(line.replaceFirst("[-*+] ", "\u2022 ").replaceFirst("^\\s+", "  "));
            } else {
                renderInline(line, writer);
            }
            if (i < lines.length - 1) {
                writer.appendLineBreaks(1);
            }
        }
    }

    private static void renderInline(String line, RichTextWriter writer) {
        Matcher matcher = INLINE.matcher(line);
        int last = 0;
        while (matcher.find()) {
            writer.append(line.substring(last, matcher.start()));
            if (matcher.group(1) != null || matcher.group(2) != null) {
                writer.appendBold(matcher.group(1) != null ? matcher.group(1) : matcher.group(2));
            } else {
                for (int group = 3; group <= 6; group++) {
                    if (matcher.group(group) != null) {
                        writer.append(matcher.group(group));
                    }
                }
            }
            last = matcher.end();
        }
        writer.append(line.substring(last));
    }
}
