package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * String helpers.
 */
public final class Text {

    private Text() {
    }

    @NotNull
    public static String nullToEmpty(@Nullable String text) {
        return text != null ? text : "";
    }

    @Nullable
    public static String trimToNull(@Nullable String text) {
        if (text == null) {
            return null;
        }
        String trimmed = text.trim();
        return trimmed.isEmpty() ? null : trimmed;
    }

    /** @return text, filled up on the right with fill to the given length */
    @NotNull
    public static String pad(@NotNull String text, int length, char fill) {
        StringBuilder result = new StringBuilder(text);
        while (result.length() < length) {
            result.append(fill);
        }
        return result.toString();
    }

    /** @return the part of text in [start, end), clipped to the text's bounds */
    @NotNull
    public static String safeSubstring(@NotNull String text, int start, int end) {
        int from = Math.max(0, Math.min(start, text.length()));
        int to = Math.max(from, Math.min(end, text.length()));
        return text.substring(from, to);
    }
}
