/*
 * Tells the check task's listener that no matching product was found; run posts it with
 * Gui.asyncExec.
 */
package norterex;

class NotifyNoProductTask implements Runnable {

	final UpdateCheckTask owner;

	NotifyNoProductTask(UpdateCheckTask owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.listener.onNoProductFound();
	}
}
