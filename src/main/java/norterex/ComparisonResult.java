package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A comparison with the highlighting of its two sides.
 */
public final class ComparisonResult {

    private final TextComparison comparison;
    private final HighlightMode firstHighlight;
    private final HighlightMode secondHighlight;

    public ComparisonResult(@NotNull TextComparison comparison, @NotNull HighlightMode firstHighlight, @NotNull HighlightMode secondHighlight) {
        this.comparison = comparison;
        this.firstHighlight = firstHighlight;
        this.secondHighlight = secondHighlight;
    }

    @NotNull
    public TextComparison getComparison() {
        return comparison;
    }

    @NotNull
    public HighlightMode getFirstHighlight() {
        return firstHighlight;
    }

    @NotNull
    public HighlightMode getSecondHighlight() {
        return secondHighlight;
    }
}
