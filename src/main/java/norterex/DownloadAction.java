/*
 * An AbstractOperation whose run makes one downloadUpdate call on the manager, using the monitor
 * and listener fixed at construction.
 */
package norterex;

/**
 * Downloads a product-update.
 */
public final class DownloadAction extends AbstractOperation {

	private final UpdateManager updater;
	private final ProgressMonitor update;
	private final ProgressListener parent;

	public DownloadAction(UpdateManager updater, ProgressMonitor update, ProgressListener parent) {
		this.updater = updater;
		this.update = update;
		this.parent = parent;
	}

	@Override
	protected void run() {
		this.updater.downloadUpdate(this.update, this.parent);
	}
}
