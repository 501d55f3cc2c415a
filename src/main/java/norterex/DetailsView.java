package norterex;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.jetbrains.annotations.NotNull;

/**
 * The part of the blame window a version control system fills: its actions (by key), the tool bar (Follow),
 * and the document's row marking (the rows of the selected line's commit).
 */
abstract class DetailsView {

    static final String FOLLOW_ACTION = "follow";
    static final String SHOW_IN_LOG_ACTION = "show-in-log";

    @NotNull
    protected final AnnotateFrame frame;
    @NotNull
    private final ToggleActionHandler followToggle;
    private final Map<String, AbstractOperation> actions = new LinkedHashMap<>();
    private Color highlight;

    protected DetailsView(@NotNull AnnotateFrame frame, @NotNull ToggleActionHandler followToggle) {
        this.frame = frame;
        this.followToggle = followToggle;
    }

    /** Creates the actions. */
    void initialize() {
        AbstractOperation follow = new AbstractOperation("Follow Selected Line") {
            @Override
            protected void execute() {
                followToggle.setSelected(!followToggle.isSelected());
            }
        };
        actions.put(FOLLOW_ACTION, follow);
    }

    @NotNull
    Map<String, AbstractOperation> getActions() {
        return actions;
    }

    /** Marks the rows changed by the selected line's commit. */
    @NotNull
    AnnotateTable.Decorator createTableDecorator(@NotNull AnnotateTable table) {
        return (row, selected) -> {
            if (!frame.commitFormatter.isHighlighting() || selected == null || selected.getCommit() == null
                    || !selected.getCommit().equals(row.getCommit())) {
                return null;
            }
            if (highlight == null) {
                highlight = new Color(table.getControl().getDisplay(), 225, 235, 250);
            }
            return highlight;
        };
    }

    /** A tool bar above the window's content with the Follow toggle. */
    void installToolBar(@NotNull AnnotateFrame frame) {
        Shell shell = frame.getShell();
        ToolBar toolBar = new ToolBar(shell, SWT.FLAT | SWT.RIGHT);
        toolBar.moveAbove(null);
        ToolItem follow = new ToolItem(toolBar, SWT.CHECK);
        follow.setText("Follow");
        follow.setToolTipText("Show the file at the commit of the selected line");
        follow.setSelection(followToggle.isSelected());
        follow.addListener(SWT.Selection, e -> followToggle.setSelected(follow.getSelection()));
        followToggle.addListener(new ToggleListener() {
            @Override
            public void toggledOn() {
                follow.setSelection(true);
            }

            @Override
            public void toggledOff() {
                follow.setSelection(false);
            }
        });
        shell.layout(true);
    }

    void dispose() {
        if (highlight != null) {
            highlight.dispose();
        }
    }
}
