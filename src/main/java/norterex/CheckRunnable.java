/*
 * Starts an update check by passing the owner's runner the UPDATE_CHECK kind, the stored update
 * state, this monitor and the initial state.
 */
package norterex;

class CheckRunnable implements Runnable {

	final UpdateManager owner;
	final ProgressMonitor request;

	CheckRunnable(UpdateManager owner, ProgressMonitor request) {
		this.owner = owner;
		this.request = request;
	}

	@Override
	public void run() {
		// The last argument is always null here.
		owner.runner.run(UpdateManager.UPDATE_CHECK, owner.settings.getUpdateState(), this.request, owner.initialState, null);
	}
}
