/*
 * Tree action that deletes a selected tag after a confirmation dialog. The action is enabled when
 * the selection holds an item. Performing it builds a confirm dialog whose action is a
 * DeleteTagCommand, which queues the deletion job.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class DeleteTagAction extends RepoTreeAction<TreeActionContext> {
    
    /**
     * True whenever the selection has any item; the item's type is not checked here.
     */
    public static boolean isTagSelected(TreeSelection selection) {
        ChangeItem item = selection.getItem();
        return item != null;
    }
    
    public static void confirmDeleteTag(TreeSelection selection,
                                        OperationQueue runner,
                                        ProgressMonitor monitor) {
        RepoHandle repoHandle = selection.getRepository();
        // The cast assumes the selected item is a BranchItem; Assert.notNull rejects an empty
        // selection.
        BranchItem item = (BranchItem) Assert.notNull(selection.getItem());
        RevisionChange change = item.getRef();
        String tag = change.getName().getValue();

        ConfirmDialog dialog = new ConfirmDialog(StatusMessages.confirmTitle(),
                "Are you sure to delete tag '" + tag + "'?",
                "You will not be able to restore it.",
                StatusMessages.confirmTitle(), true, null, monitor);
        // Nothing is deleted here; the command runs only when the dialog's action fires.
        dialog.setAction(new DeleteTagCommand(runner, repoHandle, change));
    }

    public DeleteTagAction(@NotNull TreeActionContext context,
                           @NotNull ActionServices services) {
        super(context, services);
        // Registers the action with its context.
        context.register(this);
    }

    @Override
    protected boolean isEnabled(@NotNull TreeActionContext context) {
        return isTagSelected(context.getSelection());
    }

    @Override
    protected boolean isVisible(@NotNull TreeActionContext context) {
        // Visibility follows the inherited default rule rather than the enabled check.
        return isVisibleByDefault(context);
    }

    @Override
    protected void performAction(@NotNull TreeActionContext context) {
        confirmDeleteTag(context.getSelection(), services.getRunner(), services.getMonitor());
    }
}
