/*
 * Runs once the close confirmation is accepted and queues a CloseBranchCommand for the branch's
 * name on the given queue and repository.
 */
package norterex;

/** Close branch. */
final class CloseBranchTask extends AbstractAction {

	CloseBranchTask(OperationQueue queue, RepoHandle context, RevisionChange branch) {
		super();
		this.queue = queue;
		this.context = context;
		this.branch = branch;
	}

	@Override
	protected void execute() {
		queue.submit(new CloseBranchCommand(context, branch.getName()), new JobTitle("Close Branch"));
	}

	private final OperationQueue queue;
	private final RepoHandle context;
	private final RevisionChange branch;

}
