package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Text helpers for messages and titles.
 */
public final class TextUtils {

    private TextUtils() {
    }

    @Nullable
    public static String trim(@Nullable String text) {
        return text == null ? null : text.trim();
    }

    /** @return the text up to its first line break */
    @NotNull
    public static String firstLine(@Nullable String text) {
        if (text == null) {
            return "";
        }
        int end = 0;
        while (end < text.length() && text.charAt(end) != '\n' && text.charAt(end) != '\r') {
            end++;
        }
        return text.substring(0, end);
    }

    /** @return the first non-blank line, trimmed */
    @NotNull
    public static String summarize(@Nullable String text) {
        return firstLine(text == null ? null : text.trim()).trim();
    }

    /** @return the text with \r\n and \r line breaks as \n and tabs as spaces, trimmed */
    @NotNull
    public static String flatten(@Nullable String text) {
        if (text == null) {
            return "";
        }
        return text.replace("\r\n", "\n").replace('\r', '\n').replace('\t', ' ').trim();
    }

    /** @return the text with &amp;, &lt;, &gt; and &quot; escaped */
    @NotNull
    public static String escape(@Nullable String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (char ch : text.toCharArray()) {
            switch (ch) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                default: sb.append(ch);
            }
        }
        return sb.toString();
    }
}
