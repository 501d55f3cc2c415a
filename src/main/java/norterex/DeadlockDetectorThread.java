/*
 * Watches the SWT UI thread from a background loop. Every few seconds it posts a ProbeRunnable and
 * checks whether the UI thread ran it within 2 s; if not, it logs a report with a thread dump. The
 * loop ends once the display is disposed.
 */
package norterex;

import com.miratra.q.gui.DisplayUtil;

import org.eclipse.swt.widgets.Display;

class DeadlockDetectorThread extends Thread {

	final Display display;
	final Logger2 logger;
	final AppBootstrap owner;

	DeadlockDetectorThread(AppBootstrap owner, String name, Display display, Logger2 logger) {
		super(name);
		this.owner = owner;
		this.display = display;
		this.logger = logger;
	}

	@Override
	public void run() {
		while (true) {
			Delays.sleep(3.0);

			final int[] done = new int[1];
			Runnable runnable = new ProbeRunnable(this, done);

			final long start = System.currentTimeMillis();
			if (display.isDisposed()) {
				break;
			}
			DisplayUtil.asyncExec(runnable);

			Delays.sleep(2.0);

			final long end = System.currentTimeMillis();
			if (display.isDisposed()) {
				break;
			}
			// More than 2.5 s for a 2 s sleep suggests the machine was suspended, so the round is
			// skipped.
			if (end - start > 2500) {
				logger.warn("Machine woke up?");
				continue;
			}

			// Same monitor as ProbeRunnable.run, so the increment is visible here.
			synchronized (runnable) {
				if (done[0] == 1) {
					continue;
				}
			}

			Delays.sleep(9.0);
			if (System.currentTimeMillis() - end > 11500) {
				logger.warn("Machine woke up?");
				continue;
			}

			final DeadlockReport deadlockReport;
			// A probe that finished during the extra 9 s gives BLOCKED; one still pending gives
			// IDLE.
			synchronized (runnable) {
				if (done[0] == 1) {
					deadlockReport = DeadlockReport.BLOCKED;
				} else {
					deadlockReport = DeadlockReport.IDLE;
				}
			}
			deadlockReport.report(logger, AppBootstrap.threadDump());
		}
	}

}
