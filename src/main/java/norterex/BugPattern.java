package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**
 * A regular expression for bug numbers; the bug id is its first group, else the whole match.
 */
public final class BugPattern {
    @NotNull
    private final Pattern pattern;

    public BugPattern(@NotNull String regex) {
        this.pattern = Pattern.compile(regex);
    }

    @NotNull
    public List<BugMatch> findMatches(@NotNull String text) {
        List<BugMatch> matches = new ArrayList<>();
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            if (matcher.end() > matcher.start()) {
                String id = matcher.groupCount() > 0 && matcher.group(1) != null ? matcher.group(1) : matcher.group();
                matches.add(new BugMatch(matcher.start(), matcher.end() - 1, id));
            }
        }
        return matches;
    }
}
