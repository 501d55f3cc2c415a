/*
 * Opens a URL the way its base action does, and after a successful open closes the dialog with
 * code -1.
 */
package norterex;

class OpenInBrowserButton extends OpenUrlAction {
	final UpdateInfoDialog dialog;

	OpenInBrowserButton(UpdateInfoDialog dialog, String label, String url, String errorDialogTitle, ProgressListener progressListener) {
		super(label, url, errorDialogTitle, progressListener);
		this.dialog = dialog;
	}

	@Override
	protected void onSuccess() {
		super.onSuccess();
		this.dialog.onClose(-1);
	}
}
