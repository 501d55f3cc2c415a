/*
 * Queues an abort of an in-progress unshelve on the source's operation queue, for the repository
 * handle given at construction, whenever the action runs.
 */
package norterex;

/**
 * Abort unshelving.
 */
final class AbortUnshelveOperation extends AbstractAction {

	AbortUnshelveOperation(RevisionSource context, RepoHandle callback) { this.context = context; this.callback = callback; }

	@Override
	protected void execute() {
		context.getTarget().submit(new AbortUnshelveCommand(callback), new JobTitle("Unshelve"));
	}

	private final RevisionSource context;
	private final RepoHandle callback;

}
