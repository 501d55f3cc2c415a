/*
 * Colours lines in a pair of diff panes by change state, plugging into the PaneConnector base that
 * takes the two panes and the highlight model. The untyped mark call from ChangeMarker is narrowed
 * to ChangeNode and then to PaneLine before it reaches the inherited markLines. The base asks back
 * through getHighlight for each line's highlight.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class ChangeHighlighter extends PaneConnector implements ChangeMarker {
    public ChangeHighlighter(@NotNull DiffPane leftPane, @NotNull DiffPane rightPane, @NotNull HighlightModel highlightModel, @NotNull DiffColors palette) {
        super(leftPane, rightPane, highlightModel);
        if (leftPane == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (rightPane == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (highlightModel == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
        if (palette == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        }
        this.palette = palette;
    }

    /**
     * Both lines must be PaneLine instances as well as ChangeNode ones, or the cast throws
     * ClassCastException.
     */
    public void markChange(ChangeNode leftLine, ChangeNode rightLine, boolean moreLines) {
        markLines((PaneLine)leftLine, (PaneLine)rightLine, moreLines);
    }

    /**
     * Every state other than UNCHANGED, INITIAL included, gets the palette's single change
     * highlight; no state has its own colour.
     */
    protected LineHighlight highlightFor(ChangeNode docLine) {
        if (docLine.getState() == ChangeState.UNCHANGED) {
            return LineHighlight.NONE;
        }
        return this.palette.getChangeHighlight();
    }

    @Override
    protected LineHighlight getHighlight(PaneLine docLine) {
        return highlightFor((ChangeNode)docLine);
    }

    @Override
    public void mark(Object leftLine, Object rightLine, boolean moreLines) {
        markChange((ChangeNode)leftLine, (ChangeNode)rightLine, moreLines);
    }

    private final DiffColors palette;
}
