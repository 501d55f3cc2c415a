/*
 * Two-way confirmation callback for an interrupted unshelve. The primary choice queues an
 * UnshelveCommand to continue, and the alternative queues an AbortUnshelveCommand; both go to the
 * source's operation queue.
 */
package norterex;

/**
 * Continue or abort unshelving.
 */
final class ContinueOrAbortUnshelveOperation extends ConfirmAction {

	ContinueOrAbortUnshelveOperation(RevisionSource context, RepoHandle callback) { this.context = context; this.callback = callback; }

	@Override
	protected void execute() {
		context.getTarget().submit(new UnshelveCommand(callback), new JobTitle("Unshelve"));
	}

	@Override
	protected void executeAlternative() {
		context.getTarget().submit(new AbortUnshelveCommand(callback), new JobTitle("Unshelve"));
	}

	private final RevisionSource context;
	private final RepoHandle callback;

}
