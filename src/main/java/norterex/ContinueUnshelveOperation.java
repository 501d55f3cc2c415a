/*
 * Queues an UnshelveCommand that continues an in-progress unshelve, on the source's operation
 * queue, for the repository given at construction.
 */
package norterex;

/**
 * Continue unshelving.
 */
final class ContinueUnshelveOperation extends AbstractAction {

	ContinueUnshelveOperation(RevisionSource context, RepoHandle callback) { this.context = context; this.callback = callback; }

	@Override
	protected void execute() {
		context.getTarget().submit(new UnshelveCommand(callback), new JobTitle("Unshelve"));
	}

	private final RevisionSource context;
	private final RepoHandle callback;

}
