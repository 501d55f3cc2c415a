package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A bug tracker: the pattern of its bug numbers in messages and the URL (and link text) with %BUGID% for the id.
 */
public final class BugTracker {
    @NotNull
    private final RegexTokenizer pattern;
    @NotNull
    private final String urlTemplate;
    @Nullable
    private final String linkText;

    public BugTracker(@NotNull RegexTokenizer pattern, @NotNull String urlTemplate, @Nullable String linkText) {
        this.pattern = pattern;
        this.urlTemplate = urlTemplate;
        this.linkText = linkText;
    }

    @NotNull
    public RegexTokenizer getPattern() {
        return pattern;
    }

    @NotNull
    public String getUrlTemplate() {
        return urlTemplate;
    }

    /** The text shown for a link; null: the matched text. */
    @Nullable
    public String getLinkText() {
        return linkText;
    }
}
