/*
 * Abstract line pane for diff views that creates its own DiffLineEditor and moves the caret
 * between changes. Changes are found by walking ChangeNode links from the node behind the caret
 * line, passing over nodes whose state does not report isChange. The has* checks and goto* moves
 * share the same searches, so a goto after a true has* lands on the node that check found.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

public abstract class DiffPane extends LinePane {
    public DiffPane(@NotNull Composite parent, @NotNull LineColorizer colorizer, @NotNull ScrollAdjuster scrollAdjuster, @NotNull PaneCustomizer customizer, @NotNull ColorPalette palette, @NotNull StyleSource styleSource) {
        super(parent, colorizer, scrollAdjuster, customizer, palette, styleSource);
        if (parent == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (colorizer == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (scrollAdjuster == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
        if (customizer == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        }
        if (palette == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
        }
        if (styleSource == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
        }
    }

    /**
     * @return a non-null {@link LineEditor} instance
     */
    @Override
    @NotNull
    protected final LineEditor createEditor(@NotNull Composite parent, @NotNull ColorPalette palette) {
        if (parent == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (palette == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        DiffLineEditor editor = new DiffLineEditor(parent, this, palette);
        if (editor == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return editor;
    }

    /**
     * Runs the full backward search on each call; false when the caret line has no entry or no
     * earlier change node exists.
     */
    public final boolean hasPreviousChange() {
        return (findPreviousChange() != null);
    }

    public final boolean hasNextChange() {
        return (findNextChange() != null);
    }

    /**
     * Callers should check hasPreviousChange first, because a null search result is passed
     * straight to moveCaretTo before scrolling.
     */
    public final void gotoPreviousChange() {
        moveCaretTo(findPreviousChange());
        scrollToCaret();
    }

    public final void gotoNextChange() {
        moveCaretTo(findNextChange());
        scrollToCaret();
    }

    /**
     * Starts from the node before the caret line's own node, so a change the caret already sits in
     * is never returned.
     */
    private ChangeNode findPreviousChange() {
        LineEntry line = getLine(getCaretLineIndex());
        if (line == null) {
            return null;
        }
        ChangeNode result = ((ChangeNode)line.getNode()).getPrevious();
        while ((result != null) && (!result.getState().isChange())) {
            result = result.getPrevious();
        }
        return result;
    }

    /**
     * Starts from the node after the caret's node, like the backward search, but with one extra
     * skip for hidden nodes.
     */
    private ChangeNode findNextChange() {
        int index = getCaretLineIndex();
        LineEntry line = getLine(index);
        if (line == null) {
            return null;
        }
        ChangeNode node = (ChangeNode)line.getNode();
        ChangeNode firstChange = node.getNext();
        // When the caret is past the pane's first line and the next node is hidden in the layout,
        // the line above is checked. Example: caret at index 5 on node B, B's next node C hidden;
        // if index 4 is on another node A, the caret is on B's first line and the search starts
        // after C; if index 4 is also on B, it starts at C itself.
        if ((index > 0) && (getNodeLayout().isHidden(firstChange))) {
            line = getLine(index - 1);
            if (line.getNode() != node) {
                firstChange = firstChange.getNext();
            }
        }
        ChangeNode result = firstChange;
        while ((result != null) && (!result.getState().isChange())) {
            result = result.getNext();
        }
        return result;
    }
}
