/*
 * Dialog action that reads the chosen commit and the discard choice from an UpdateDialog and
 * queues an UpdateOperation for the node's repository.
 */
package norterex;

class UpdateCommand extends AbstractAction {
    final UpdateAction owner;
    final UpdateDialog dialog;

    final OperationQueue runner;

    final RevisionNode commit;

    UpdateCommand(UpdateAction owner, UpdateDialog dialog, OperationQueue runner, RevisionNode commit) {
        this.owner = owner;
        this.dialog = dialog;
        this.runner = runner;
        this.commit = commit;
    }

    @Override
    protected void perform() {
        // Both values are set by UpdateDialog.onOk, so this must run after the dialog's OK step;
        // the target is null before that.
        boolean clean = this.dialog.isDiscardLocalChanges();
        UpdateTarget target = this.dialog.getTarget();
        // The repository comes from the tree node, while the commit to update to comes from the
        // dialog selection.
        this.runner.run(new UpdateOperation(this.commit.getRepo(), target, clean), new JobTitle("Update"));
    }
}
