/*
 * Refreshes the load task's view when run on the UI thread, doing nothing once the view is
 * disposed.
 */
package norterex;

class ProgressFinisher implements Runnable {
	final RefLoadTask owner;

	ProgressFinisher(RefLoadTask owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (this.owner.progressMonitor.isDisposed()) {
			return;
		}
		this.owner.progressMonitor.refresh();
	}
}
