package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * An action on the selection of a repository tree (its context): shown while {@link #isVisible(Object)}, enabled
 * while also {@link #isEnabled(Object)}; the context refreshes it when the selection changes. Its jobs go to the
 * services' queue, its dialogs open over the services' window.
 */
public abstract class RepoTreeAction<T> extends AbstractOperation {

    @NotNull
    private final T context;
    @NotNull
    protected final ActionServices services;

    protected RepoTreeAction(@NotNull T context, @NotNull ActionServices services) {
        this.context = context;
        this.services = services;
    }

    protected abstract boolean isEnabled(@NotNull T context);

    protected boolean isVisible(@NotNull T context) {
        return true;
    }

    protected abstract void performAction(@NotNull T context);

    /** The label of the action's menu item. */
    public void setText(String text) {
        setTitle(text);
    }

    public boolean isVisible() {
        return isVisible(context);
    }

    public void refresh() {
        // Visibility is required too, so a hidden action is never enabled.
        setEnabled(isVisible(context) && isEnabled(context));
    }

    @Override
    protected void execute() {
        // Refreshed first, so the action runs only if it still applies now, not merely at the last
        // refresh.
        refresh();
        if (isEnabled()) {
            performAction(context);
        }
    }

    /** Visible while the tree shows a repository. */
    protected static boolean isVisibleByDefault(@NotNull ActionContext context) {
        // With no shelf, the tree shows no repository and the action is hidden.
        return context.getShelf() != null;
    }

    /**
     * Asks before an update while the working copy is in the middle of a merge, rebase, graft or unshelve.
     *
     * @return the update may go on
     */
    protected boolean confirmUpdate(@NotNull RevisionNode node, @NotNull ProgressMonitor monitor) {
        MercurialRepository repository = new DefaultRepositoryProvider().create(node.getRepo().getRoot());
        String unfinished;
        try {
            // When several apply, the first in this order is named: merge, rebase, graft,
            // unshelve.
            unfinished = repository.isMerging() ? "a merge" : repository.isRebaseInProgress() ? "a rebase"
                    : repository.hasGraftState() ? "a graft" : repository.hasShelvedState() ? "an unshelve" : null;
        } finally {
            // The repository is closed before the dialog opens.
            repository.close();
        }
        // With nothing unfinished, the update goes on without asking; otherwise the user's answer
        // decides.
        return unfinished == null || new ConfirmDialog(StatusMessages.getShell(),
                "The working copy is in the middle of " + unfinished + ".",
                "An update now leaves it unfinished. Do you want to update anyway?",
                "Update", true, null, monitor).open(DialogMode.MODAL);
    }
}
