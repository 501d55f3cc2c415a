/*
 * Tree action that switches the working copy to the selected local branch. It shows a
 * LocalChangesDialog, and the attached SwitchBranchCommand reads the discard choice and queues the
 * switch job.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class SwitchBranchAction extends RepoTreeAction<TreeActionContext> {

    public static void switchBranch(@NotNull TreeSelection selection, @NotNull OperationQueue runner,
                                    @NotNull ProgressMonitor monitor) {
        RepoHandle repoHandle = selection.getRepository();
        // The branch name is taken from the selected node's ref and passed on to both the dialog
        // heading and the command.
        BookmarkName revisionRef = selection.getNode().getRef().getName();

        LocalChangesDialog dialog = LocalChangesDialog.createSwitchBranch(revisionRef, monitor);
        dialog.setAction(new SwitchBranchCommand(dialog, runner, repoHandle, revisionRef));
    }

    public SwitchBranchAction(@NotNull TreeActionContext context, @NotNull ActionServices services) {
        super(context, services);
        context.register(this);
        // super.setText is called directly because this class's own setText ignores its argument.
        super.setText(StatusMessages.actionTitle("Switch"));
    }

    @Override
    public void setText(String s) {
    }

    @Override
    protected boolean isEnabled(@NotNull TreeActionContext context) {
        // Enabled and visible only for local selections.
        return context.getSelection().isLocal();
    }

    @Override
    protected boolean isVisible(@NotNull TreeActionContext context) {
        return context.getSelection().isLocal();
    }

    @Override
    protected void performAction(@NotNull TreeActionContext context) {
        switchBranch(context.getSelection(), services.getRunner(), services.getMonitor());
    }
}
