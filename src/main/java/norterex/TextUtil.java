package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Small text helpers of the local protocol and the update notes.
 */
public final class TextUtil {

    private TextUtil() {
    }

    public static boolean containsChar(@NotNull String text, char ch) {
        return text.indexOf(ch) >= 0;
    }

    /**
     * The lines of the text (split at \n, \r\n or \r).
     *
     * @param keepEmptyLines whether blank lines are kept
     */
    @NotNull
    public static List<String> split(@NotNull String text, boolean keepEmptyLines) {
        List<String> lines = new ArrayList<>();
        for (String line : text.split("\r\n|\r|\n", -1)) {
            if (keepEmptyLines || !line.isBlank()) {
                lines.add(line);
            }
        }
        return lines;
    }

    /**
     * The line with its leading whitespace (characters of {@code whitespace}) replaced by {@code indent}.
     */
    @NotNull
    public static String indent(@NotNull String line, @NotNull String indent, @NotNull String whitespace) {
        int start = 0;
        while (start < line.length() && whitespace.indexOf(line.charAt(start)) >= 0) {
            start++;
        }
        return indent + line.substring(start);
    }
}
