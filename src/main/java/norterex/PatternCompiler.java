package norterex;

import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**
 * Compiles search texts to {@link TextMatcher}s.
 */
public final class PatternCompiler {

    private final boolean ignoreCase;
    private final boolean regex;
    private final boolean find;

    private PatternCompiler(boolean ignoreCase, boolean regex, boolean find) {
        this.ignoreCase = ignoreCase;
        this.regex = regex;
        this.find = find;
    }

    /**
     * @param regex the text is a regular expression (else it is taken literally)
     * @param find a text matches where it holds the pattern (else only as a whole)
     */
    @NotNull
    public static PatternCompiler create(boolean ignoreCase, boolean regex, boolean find) {
        return new PatternCompiler(ignoreCase, regex, find);
    }

    /**
     * @throws java.util.regex.PatternSyntaxException if the text is no valid regular expression
     */
    @NotNull
    public TextMatcher compile(@NotNull String text) {
        Pattern pattern = Pattern.compile(regex ? text : Pattern.quote(text),
                Pattern.MULTILINE | (ignoreCase ? Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE : 0));
        return find ? value -> pattern.matcher(value).find() : value -> pattern.matcher(value).matches();
    }
}
