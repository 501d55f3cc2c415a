package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Encodes one argument of the local socket protocol as one line of Latin-1 characters (no newline, never empty,
 * an empty line ends the arguments) and decodes it back: '\' escapes itself, newlines, characters outside
 * the allowed range (as \\uXXXX) and the empty argument (\\e).
 */
public final class CommandEncoder {

    private CommandEncoder() {
    }

    /**
     * @param asciiOnly whether characters above 0x7f are escaped too (else only those above 0xff)
     */
    @NotNull
    public static String encode(@NotNull String text, boolean asciiOnly) {
        if (text.isEmpty()) {
            return "\\e";
        }
        int limit = asciiOnly ? 0x7f : 0xff;
        StringBuilder result = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (ch == '\\') {
                result.append("\\\\");
            } else if (ch == '\n') {
                result.append("\\n");
            } else if (ch == '\r') {
                result.append("\\r");
            } else if (ch > limit) {
                result.append(String.format("\\u%04x", (int) ch));
            } else {
                result.append(ch);
            }
        }
        return result.toString();
    }

    @NotNull
    public static String decode(@NotNull String line) {
        if (line.equals("\\e")) {
            return "";
        }
        StringBuilder result = new StringBuilder(line.length());
        for (int i = 0; i < line.length(); i++) {
            char ch = line.charAt(i);
            if (ch != '\\' || i + 1 >= line.length()) {
                result.append(ch);
                continue;
            }
            char next = line.charAt(++i);
            if (next == 'n') {
                result.append('\n');
            } else if (next == 'r') {
                result.append('\r');
            } else if (next == 'u' && i + 4 < line.length()) {
                result.append((char) Integer.parseInt(line.substring(i + 1, i + 5), 16));
                i += 4;
            } else {
                result.append(next);
            }
        }
        return result.toString();
    }
}
