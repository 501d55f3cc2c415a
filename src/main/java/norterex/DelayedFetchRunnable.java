/*
 * Runs a non-forced fetch on the checker's executor, using the arguments the delayed task
 * captured.
 */
package norterex;

class DelayedFetchRunnable implements Runnable
{
	final DelayedFetchTask task;

	DelayedFetchRunnable( DelayedFetchTask task )
	{
		this.task = task;
	}

	@Override
	public void run()
	{
		task.updateChecker.fetch( false, task.interactive, task.listener, task.callback, task.progressListener );
	}
}
