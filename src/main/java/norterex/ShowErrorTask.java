/*
 * Delivers a ready-made error text to the check task's listener; run posts it to the GUI thread.
 */
package norterex;

class ShowErrorTask implements Runnable {

	final UpdateCheckTask owner;
	final String message;

	ShowErrorTask(UpdateCheckTask owner, String message) {
		this.owner = owner;
		this.message = message;
	}

	@Override
	public void run() {
		owner.listener.onError(message);
	}
}
