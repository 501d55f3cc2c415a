package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A line of a patch's hunk: a context line (in both files), a removed line (old file only), an added line (new file
 * only), or a "\ No newline at end of file" note (in neither); its text without the leading mark.
 */
final class PatchLine {

    private final char mark;
    @NotNull
    private final String text;

    PatchLine(@NotNull String line) {
        mark = line.isEmpty() ? ' ' : line.charAt(0);
        text = line.isEmpty() ? "" : line.substring(1);
    }

    boolean isInOldFile() {
        return mark == ' ' || mark == '-';
    }

    boolean isInNewFile() {
        return mark == ' ' || mark == '+';
    }

    @NotNull
    String getText() {
        return text;
    }
}
