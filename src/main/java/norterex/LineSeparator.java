package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The line separator a text uses (the one of its first line).
 */
public enum LineSeparator {
    LF, CRLF, CR;

    @NotNull
    static LineSeparator of(@NotNull byte[] text) {
        for (int i = 0; i < text.length; i++) {
            if (text[i] == '\n') {
                return LF;
            }
            if (text[i] == '\r') {
                // A CR followed by LF is CRLF; a lone CR, even as the last byte, is CR.
                return i + 1 < text.length && text[i + 1] == '\n' ? CRLF : CR;
            }
        }
        // Text without any line break, empty text included, counts as LF.
        return LF;
    }
}
