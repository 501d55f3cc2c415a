package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A dialog in which one commit is chosen: the commits of a revision node's branch (newest first, the node's commit
 * selected) in a list. While not exactly one is selected, {@link #validate(ValidationContext)} tells why OK is off.
 */
public abstract class AbstractRevisionDialog extends AbstractDialog {

    /**
     * At most this many commits of the branch are listed; older ones cannot be chosen.
     */
    private static final int MAX_COMMITS = 100;

    @NotNull
    private final RevisionPanel revisionPanel;
    @NotNull
    private final List<Control> selectionControls = new ArrayList<>();

    protected AbstractRevisionDialog(@NotNull RevisionNode node, @NotNull String title, @NotNull String description,
                                     @Nullable Image icon, @NotNull IconSet iconSet, @Nullable String helpId,
                                     @NotNull ProgressMonitor monitor) {
        // Always titled and resizable.
        super(SWT.DIALOG_TRIM | SWT.RESIZE, title, description, icon, monitor);
        setHelpId(helpId);
        revisionPanel = new RevisionPanel(node, iconSet);
    }

    /** Adds the reason why the selection is not accepted. */
    protected abstract void validate(ValidationContext context) throws ValidationException;

    @NotNull
    protected RevisionPanel getRevisionPanel() {
        return revisionPanel;
    }

    /** The caption of the node and the list of commits. */
    @NotNull
    protected Composite createTargetRow(@NotNull Composite parent) {
        return revisionPanel.create(parent);
    }

    /** The controls are enabled only while a commit is selected. */
    protected void setState(@NotNull List<Control> controls) {
        selectionControls.addAll(controls);
    }

    @Override
    protected void onOpen() {
        // Sets OK and the selection controls from the initial selection before the dialog is
        // shown.
        validate();
    }

    @Override
    protected boolean validate() {
        // The subclass is asked for a reason only while nothing is selected. A selection always
        // clears the error, including one set by other code.
        String error = null;
        if (revisionPanel.getSelection() == null) {
            ValidationContext context = new ValidationContext();
            try {
                validate(context);
            } catch (ValidationException e) {
                // A thrown exception without a message is shown as "null".
                context.error(String.valueOf(e.getMessage()));
            }
            error = context.getError();
        }
        setErrorMessage(error);
        for (Control control : selectionControls) {
            control.setEnabled(error == null);
        }
        return super.validate();
    }

    /** The commits to choose from. */
    protected final class RevisionPanel {

        @NotNull
        private final RevisionNode node;
        @NotNull
        private final IconSet iconSet;
        @NotNull
        private final List<ChangesetInfo> commits = new ArrayList<>();
        @Nullable
        private Table table;
        @Nullable
        private RevisionSelection selection;

        RevisionPanel(@NotNull RevisionNode node, @NotNull IconSet iconSet) {
            this.node = node;
            this.iconSet = iconSet;
        }

        /** Reads the commits of the node's branch, newest first. */
        public void load() {
            // Clears first, so reloading does not duplicate rows. create lists only the commits
            // held when it runs, so load must come before it.
            commits.clear();
            MercurialRepository repository = new DefaultRepositoryProvider().create(node.getRepo().getRoot());
            try {
                // Walks from the newest revision down to 0 and stops at the limit. A branch with
                // few commits makes this read the whole history.
                for (int revision = repository.getLastRevision(); revision >= 0 && commits.size() < MAX_COMMITS; revision--) {
                    ChangesetInfo info = repository.getChangesetInfo(revision);
                    if (info.getBranch().equals(node.getBranch())) {
                        commits.add(info);
                    }
                }
            } finally {
                // The repository is closed even when reading a changeset throws.
                repository.close();
            }
        }

        @NotNull
        Composite create(@NotNull Composite parent) {
            Composite panel = new Composite(parent, SWT.NONE);
            GridLayout layout = new GridLayout(1, false);
            layout.marginWidth = 0;
            layout.marginHeight = 0;
            panel.setLayout(layout);
            new Label(panel, SWT.NONE).setText(node.toString());
            Table list = new Table(panel, SWT.SINGLE | SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL);
            GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
            data.heightHint = 160;
            list.setLayoutData(data);
            for (String column : new String[]{"Rev", "Commit", "Message", "Author"}) {
                new TableColumn(list, SWT.LEFT).setText(column);
            }
            list.setHeaderVisible(true);
            for (ChangesetInfo info : commits) {
                TableItem item = new TableItem(list, SWT.NONE);
                item.setImage(iconSet.getCommitIcon());
                // Shows the first 12 characters of the hash; a shorter hash would throw here.
                item.setText(new String[]{String.valueOf(info.getRevisionNumber()), info.getRevision().getHash().substring(0, 12),
                        info.getSummary(), info.getAuthor()});
                // Preselects the node's commit. If it is not among the loaded commits, nothing is
                // selected and the dialog opens invalid.
                if (info.getRevision().equals(node.getCommitId())) {
                    list.setSelection(item);
                }
            }
            for (TableColumn column : list.getColumns()) {
                column.pack();
            }
            list.addListener(SWT.Selection, event -> {
                updateSelection();
                validate();
            });
            table = list;
            // Picks up the preselection, since setSelection fires no Selection event.
            updateSelection();
            return panel;
        }

        /** The selected commit; null unless exactly one is selected. */
        @Nullable
        public RevisionSelection getSelection() {
            return selection;
        }

        private void updateSelection() {
            // Before create there is no table, so there is no selection.
            int[] selected = table != null ? table.getSelectionIndices() : new int[0];
            if (selected.length != 1) {
                selection = null;
                return;
            }
            // Row indexes match list indexes, because rows were added in list order.
            NodeId commit = commits.get(selected[0]).getRevision();
            selection = () -> commit;
        }
    }
}
