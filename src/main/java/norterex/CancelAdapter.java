/*
 * Bridges a CancelFlag to hg4j's cancellation hook: each checkCancelled poll throws
 * CancelledException once the flag reports cancellation.
 */
package norterex;

import org.tmatesoft.hg.util.CancelSupport;
import org.tmatesoft.hg.util.CancelledException;

class CancelAdapter implements CancelSupport {
	final CancelFlag monitor;

	final FileContentCommand command;

	CancelAdapter(FileContentCommand command, CancelFlag monitor) {
		this.command = command;
		this.monitor = monitor;
	}

	public void checkCancelled() {
		if (this.monitor.isCancelled()) {
			throw new CancelledException();
		}

	}
}
