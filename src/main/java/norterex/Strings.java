package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * String helpers.
 */
public final class Strings {

    private Strings() {
    }

    @Nullable
    public static String nullIfEmpty(@Nullable String text) {
        return text == null || text.isEmpty() ? null : text;
    }

    /** @return the trimmed text, null if that is empty */
    @Nullable
    public static String normalize(@Nullable String text) {
        return text == null ? null : nullIfEmpty(text.trim());
    }

    /**
     * Splits at each occurrence of the (literal) separator.
     *
     * @param keepEmpty whether empty parts are returned
     */
    @NotNull
    public static List<String> split(@NotNull String text, @NotNull String separator, boolean keepEmpty) {
        List<String> parts = new ArrayList<>();
        int start = 0;
        while (true) {
            int end = text.indexOf(separator, start);
            String part = end < 0 ? text.substring(start) : text.substring(start, end);
            if (keepEmpty || !part.isEmpty()) {
                parts.add(part);
            }
            if (end < 0) {
                return parts;
            }
            start = end + separator.length();
        }
    }

    /** Appends the stream's bytes: printable ASCII as is, others as \xNN. */
    @NotNull
    public static StringBuilder escapeBytes(@NotNull InputStream in, @NotNull StringBuilder sb) throws IOException {
        for (int b = in.read(); b >= 0; b = in.read()) {
            if (b >= 0x20 && b < 0x7f && b != '\\') {
                sb.append((char) b);
            } else {
                sb.append(String.format("\\x%02x", b));
            }
        }
        return sb;
    }
}
