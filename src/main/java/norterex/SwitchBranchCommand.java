/*
 * Dialog action that reads the discard choice from a LocalChangesDialog and queues a
 * SwitchBranchOperation with it.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class SwitchBranchCommand extends AbstractAction {
    @NotNull
    final LocalChangesDialog dialog;

    @NotNull
    final OperationQueue runner;

    @NotNull
    final RepoHandle repository;

    @NotNull
    final BookmarkName revision;

    SwitchBranchCommand(LocalChangesDialog dialog, OperationQueue runner, RepoHandle repository,
                        BookmarkName revision) {
        this.dialog = dialog;
        this.runner = runner;
        this.repository = repository;
        this.revision = revision;
    }

    @Override
    protected void perform() {
        // Read at perform time, after the dialog's onOk has stored the checkbox state; before that
        // the value is false.
        boolean clean = dialog.isDiscardLocalChanges();
        runner.run(new SwitchBranchOperation(repository, revision, clean), new JobTitle("Switch Branch"));
    }
}
