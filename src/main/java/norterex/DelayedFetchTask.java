/*
 * Holds the arguments of a postponed fetch until its delay elapses. Then onDelayElapsed submits a
 * DelayedFetchRunnable to the checker's executor, and that runnable calls fetch again with force
 * off, so the schedule file and its timestamp are checked once more.
 */
package norterex;

class DelayedFetchTask extends TimedTask
{
	final UpdateChecker updateChecker;

	final boolean interactive;

	final ProgressMonitor listener;

	final UpdateListener callback;

	final ProgressCallback progressListener;

	DelayedFetchTask( UpdateChecker updateChecker, long delayMillis, boolean repeating, boolean interactive, ProgressMonitor listener, UpdateListener callback, ProgressCallback progressListener )
	{
		super( delayMillis, repeating );

		this.updateChecker = updateChecker;
		this.interactive = interactive;
		this.listener = listener;
		this.callback = callback;
		this.progressListener = progressListener;
	}

	@Override
	protected void onDelayElapsed()
	{
		updateChecker.taskExecutor.submit( new DelayedFetchRunnable( this ) );
	}
}
