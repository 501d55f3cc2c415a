/*
 * An AbstractOperation whose run makes one reportUpdate call on the manager, using the monitor and
 * listener fixed at construction.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Reports a product-update.
 */
public final class ReportAction extends AbstractOperation {

	private final UpdateManager updater;
	private final ProgressMonitor update;
	private final ProgressListener parent;

	/**
	 * None of the three arguments is checked here; they are passed on unchanged.
	 */
	public ReportAction(@NotNull UpdateManager updater, @NotNull ProgressMonitor update, @NotNull ProgressListener parent) {
		this.updater = updater;
		this.update = update;
		this.parent = parent;
	}

	@Override
	protected void run() {
		this.updater.reportUpdate(this.update, this.parent);
	}
}
