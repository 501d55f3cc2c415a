package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Shortens texts for a summary.
 */
final class Abbreviator {

    private Abbreviator() {
    }

    /**
     * The text as it is if it has at most {@code max} characters; else cut at the first blank from {@code min} on (at
     * {@code max} if there is none before) and "..." put after it.
     */
    @NotNull
    static String abbreviate(@NotNull String text, int min, int max) {
        if (text.length() <= max) {
            return text;
        }
        int blank = text.indexOf(' ', min);
        int end = blank >= 0 && blank < max ? blank : max;
        return text.substring(0, end) + "...";
    }
}
