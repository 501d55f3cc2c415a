package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**
 * One segment of an ignore pattern: a glob over one name ({@code *}, {@code ?}, {@code [...]} with {@code !} or
 * {@code ^} negating, {@code \} escaping the next character).
 */
final class PathSegment {

    @NotNull
    private final String glob;
    @NotNull
    private final Pattern pattern;

    private PathSegment(@NotNull String glob) {
        this.glob = glob;
        this.pattern = Pattern.compile(toRegex(glob), Pattern.DOTALL);
    }

    /** The segments of {@code pattern}, split at its slashes (empty segments dropped). */
    @NotNull
    static List<PathSegment> parse(@NotNull String pattern) {
        List<PathSegment> segments = new ArrayList<>();
        for (String part : pattern.split("/")) {
            if (!part.isEmpty()) {
                segments.add(new PathSegment(part));
            }
        }
        return segments;
    }

    /** The glob text of {@code segment}; {@code **} for the null a "**" stands as. */
    @NotNull
    static String format(PathSegment segment) {
        return segment == null ? "**" : segment.glob;
    }

    /** Whether the name matches this segment's glob. */
    boolean matches(@NotNull String name) {
        return pattern.matcher(name).matches();
    }

    @Override
    public String toString() {
        return glob;
    }

    @NotNull
    private static String toRegex(@NotNull String glob) {
        StringBuilder regex = new StringBuilder();
        for (int i = 0; i < glob.length(); i++) {
            char c = glob.charAt(i);
            if (c == '\\' && i + 1 < glob.length()) {
                regex.append(Pattern.quote(String.valueOf(glob.charAt(++i))));
            } else if (c == '*') {
                regex.append("[^/]*");
            } else if (c == '?') {
                regex.append("[^/]");
            } else if (c == '[' && glob.indexOf(']', i + 2) > 0) {
                int end = glob.indexOf(']', i + 2);
                String set = glob.substring(i + 1, end);
                boolean negated = set.startsWith("!") || set.startsWith("^");
                regex.append('[').append(negated ? "^" : "");
                for (char s : (negated ? set.substring(1) : set).toCharArray()) {
                    regex.append(s == '\\' || s == '[' || s == ']' || s == '^' || s == '&' ? "\\" + s : String.valueOf(s));
                }
                regex.append(']');
                i = end;
            } else {
                regex.append(Pattern.quote(String.valueOf(c)));
            }
        }
        return regex.toString();
    }
}
