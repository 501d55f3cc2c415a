/*
 * Dialog action that, when performed, queues a BranchCheckCommand for the tag's name on the
 * operation queue under the job title "Delete Tag".
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class DeleteTagCommand extends AbstractAction {
    
    @NotNull
    final OperationQueue runner;
    
    @NotNull
    final RepoHandle repository;
    
    @NotNull
    final RevisionChange tag;
    
    DeleteTagCommand(OperationQueue runner,
                     RepoHandle repository,
                     RevisionChange tag) {
        this.runner = runner;
        this.repository = repository;
        this.tag = tag;
    }
    
    @Override
    protected void perform() {
        // Only the tag's name is passed on, not the whole change object.
        runner.run(new BranchCheckCommand(repository, tag.getName()), new JobTitle("Delete Tag"));
    }
}
