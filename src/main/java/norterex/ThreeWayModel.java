/*
 * Ties three diff panes (left, right and merged) to their documents and node models, and loads
 * line lists into them. Both the constructor and update build a root triple in which the left and
 * right PaneNodes point to one MergedNode that in turn names them as its sources. update then
 * clears the node models, builds a new triple and gives every line of a pane a LineEntry on that
 * pane's root. The three LineDataUpdaters share one StringTable, and the *Set flags record which
 * lists the last update received.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class ThreeWayModel {
    public ThreeWayModel(@NotNull DiffPane leftPane, @NotNull DiffPane rightPane, @NotNull DiffPane middlePane) {
        if (leftPane == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (rightPane == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (middlePane == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
        this.leftPane = leftPane;
        this.rightPane = rightPane;
        this.middlePane = middlePane;
        // Each pane gets its own PaneDocument and NodeModel, and each NodeModel is handed this
        // model.
        this.leftModel = new PaneDocument(leftPane);
        this.rightModel = new PaneDocument(rightPane);
        this.middleModel = new PaneDocument(middlePane);
        this.leftView = new NodeModel(this);
        this.rightView = new NodeModel(this);
        this.middleView = new NodeModel(this);
        // These roots start in INITIAL state, the same state update uses for the roots it builds.
        PaneNode leftRoot = new PaneNode(this.leftView, ChangeState.INITIAL);
        PaneNode rightRoot = new PaneNode(this.rightView, ChangeState.INITIAL);
        MergedNode middleRoot = new MergedNode(this.middleView, ChangeState.INITIAL);
        leftRoot.setParent(middleRoot);
        rightRoot.setParent(middleRoot);
        middleRoot.setSources(leftRoot, rightRoot);
        // One StringTable serves all three updaters; each updater is attached to its pane and also
        // set on it.
        StringTable strings = new StringTable();
        LineDataUpdater updater = new LineDataUpdater(strings, leftPane);
        updater.attach(leftPane);
        leftPane.setLineDataUpdater(updater);
        updater = new LineDataUpdater(strings, rightPane);
        updater.attach(rightPane);
        rightPane.setLineDataUpdater(updater);
        updater = new LineDataUpdater(strings, middlePane);
        updater.attach(middlePane);
        middlePane.setLineDataUpdater(updater);
    }

    /**
     * @return a non-null {@link NodeModel} instance
     */
    @NotNull
    public NodeModel getLeftView() {
        NodeModel result = this.leftView;
        if (result == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return result;
    }

    public boolean isLeftSet() {
        return this.leftSet;
    }

    /**
     * @return a non-null {@link NodeModel} instance
     */
    @NotNull
    public NodeModel getRightView() {
        NodeModel result = this.rightView;
        if (result == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return result;
    }

    public boolean isRightSet() {
        return this.rightSet;
    }

    /**
     * @return a non-null {@link NodeModel} instance
     */
    @NotNull
    public NodeModel getMergedView() {
        NodeModel result = this.middleView;
        if (result == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return result;
    }

    public boolean isMergedSet() {
        return this.mergedSet;
    }

    public void update(List left, List right, List middle) {
        // A null list marks that side as absent, which both the flags and fillPane report; an
        // empty list counts as present.
        this.leftSet = (left != null);
        this.rightSet = (right != null);
        this.mergedSet = (middle != null);
        // The views are cleared first, then the new roots are built on them.
        this.leftView.clear();
        this.middleView.clear();
        this.rightView.clear();
        ChangeState state = ChangeState.INITIAL;
        PaneNode leftRoot = new PaneNode(this.leftView, state);
        PaneNode rightRoot = new PaneNode(this.rightView, state);
        MergedNode middleRoot = new MergedNode(this.middleView, state);
        leftRoot.setParent(middleRoot);
        rightRoot.setParent(middleRoot);
        middleRoot.setSources(leftRoot, rightRoot);
        // Every line entry of a pane points at that pane's root, so right after update all entries
        // in one pane share a single node.
        fillPane(leftRoot, this.leftPane, left);
        fillPane(rightRoot, this.rightPane, right);
        fillPane(middleRoot, this.middlePane, middle);
    }

    /**
     * @return a non-null {@link PaneDocument} instance
     */
    @NotNull
    public PaneDocument getLeftModel() {
        PaneDocument result = this.leftModel;
        if (result == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return result;
    }

    /**
     * @return a non-null {@link PaneDocument} instance
     */
    @NotNull
    public PaneDocument getRightModel() {
        PaneDocument result = this.rightModel;
        if (result == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return result;
    }

    /**
     * @return a non-null {@link PaneDocument} instance
     */
    @NotNull
    public PaneDocument getMergedModel() {
        PaneDocument result = this.middleModel;
        if (result == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return result;
    }

    /**
     * Reflects each pane's own modified flag, not a comparison of the three texts.
     */
    public boolean hasDifferences() {
        return (this.leftPane.isModified() || this.rightPane.isModified() || this.middlePane.isModified());
    }

    /**
     * Fills a pane with one LineEntry per line, all pointing to the given root, and passes null as
     * the third setLines argument.
     */
    private static void fillPane(@NotNull ChangeNode parent, @NotNull DiffPane pane, List lines) {
        if (parent == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (pane == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        // A missing or an empty list both give the pane one blank line with one entry; only the
        // availability flag tells them apart, false for null and true for an empty list.
        if ((lines == null) || (lines.size() == 0)) {
            List<String> text = Collections.singletonList("");
            List nodes = Collections.singletonList(new LineEntry(parent));
            pane.setLines(text, nodes, null);
            pane.setContentAvailable(lines != null);
        } else {
            pane.setContentAvailable(true);
            List<String> text = new ArrayList(lines.size());
            List nodes = new ArrayList(lines.size());
            int i = 0;
            for (int count = lines.size(); i < count; i++) {
                // Elements must be Strings or the cast throws ClassCastException; a null element
                // throws NullPointerException at endsWith.
                String line = (String)lines.get(i);
                // Only one trailing newline is removed: "a\n" becomes "a", "a\n\n" keeps one
                // newline and "a\r\n" becomes "a\r".
                if (line.endsWith("\n")) {
                    line = line.substring(0, line.length() - 1);
                }
                text.add(line);
                nodes.add(new LineEntry(parent));
            }
            pane.setLines(text, nodes, null);
        }
    }

    private final DiffPane leftPane;
    private final DiffPane rightPane;
    private final DiffPane middlePane;
    private final PaneDocument leftModel;
    private final PaneDocument rightModel;
    private final PaneDocument middleModel;
    private final NodeModel leftView;
    private final NodeModel rightView;
    private final NodeModel middleView;
    /**
     * Set by update; false until the first update and for any side passed as null.
     */
    private boolean leftSet;
    private boolean rightSet;
    private boolean mergedSet;
}
