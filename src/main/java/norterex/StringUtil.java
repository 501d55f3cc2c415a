package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Splitting of the lists the review records hold in one field ({@code a,b} or {@code a; b}).
 */
final class StringUtil {

    private StringUtil() {
    }

    /**
     * The parts of {@code text} between any of the characters of {@code delimiters}.
     *
     * @param keepEmpty whether empty parts (two delimiters in a row) are kept
     */
    @NotNull
    static List<String> split(@NotNull String text, @NotNull String delimiters, boolean keepEmpty) {
        List<String> parts = new ArrayList<>();
        int start = 0;
        for (int i = 0; i <= text.length(); i++) {
            if (i == text.length() || delimiters.indexOf(text.charAt(i)) >= 0) {
                if (keepEmpty || i > start) {
                    parts.add(text.substring(start, i));
                }
                start = i + 1;
            }
        }
        return parts;
    }
}
