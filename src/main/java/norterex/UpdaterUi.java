package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * The window of the updater process (J9): the step being done, its progress, and the questions and errors of the update.
 * Its methods may be called from any thread.
 */
final class UpdaterUi {
	private final TaskQueueImpl taskQueue;
	private final Display display;
	private final Shell shell;
	private final Label stepLabel;
	private final ProgressBar progressBar;

	UpdaterUi(@NotNull TaskQueueImpl taskQueue, @NotNull Display display, @NotNull AbstractUpdater updater) {
		this.taskQueue = taskQueue;
		this.display = display;
		shell = new Shell(display, SWT.TITLE | SWT.BORDER);
		shell.setText(AppInfo.getName() + " Updater");
		if (updater.getIcon() != null) {
			shell.setImage(updater.getIcon());
		}
		shell.setLayout(new GridLayout(1, false));
		stepLabel = new Label(shell, SWT.NONE);
		stepLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		stepLabel.setText("Waiting for " + AppInfo.getName() + " to exit...");
		progressBar = new ProgressBar(shell, SWT.HORIZONTAL);
		progressBar.setLayoutData(new GridData(400, SWT.DEFAULT));
		progressBar.setMaximum(100);
		shell.pack();
		shell.open();
	}

	/** Runs the update task in the background, its progress shown in the window. */
	void execute(@NotNull BackgroundTask task) {
		taskQueue.execute(() -> task.execute(new ProgressCallback() {
			@Override
			public void setMessage(@NotNull String message) {
				setStep(message);
			}

			@Override
			public void setProgress(long done, long total) {
				inGui(() -> progressBar.setSelection(total > 0 ? (int) (100 * done / total) : 0));
			}

			@Override
			public void close() {
			}
		}, new CancelFlag()));
	}

	void started() {
		setStep("Preparing the update...");
	}

	void verifyingStarted() {
		setStep("Verifying the new installation...");
	}

	void buildingStarted() {
		setStep("Building the new installation...");
	}

	void activatingStarted() {
		setStep("Activating the new installation...");
	}

	void activated() {
		setStep("The new installation is active.");
	}

	void cleaningUpStarted() {
		setStep("Cleaning up...");
	}

	void showError(@NotNull String message, @NotNull String details) {
		showError("Update failed", message, details);
	}

	void showError(@NotNull String title, @NotNull String message, @NotNull String details) {
		ask(SWT.ICON_ERROR | SWT.OK, title, message, details);
	}

	void showWarning(@NotNull String message, @NotNull String details) {
		ask(SWT.ICON_WARNING | SWT.OK, "Update", message, details);
	}

	/** Asks to retry; if the user cancels, the updater ends. */
	void showRetryPrompt(@NotNull String message, @NotNull String details) {
		if (ask(SWT.ICON_WARNING | SWT.RETRY | SWT.CANCEL, "Update", message, details) != SWT.RETRY) {
			LoggerFactory.getLogger("updater").info("Update cancelled by the user: " + message);
			System.exit(1);
		}
	}

	private void setStep(@NotNull String text) {
		inGui(() -> stepLabel.setText(text));
	}

	private int ask(int style, @NotNull String title, @NotNull String message, @NotNull String details) {
		int[] answer = new int[1];
		display.syncExec(() -> {
			MessageBox box = new MessageBox(shell, style | SWT.APPLICATION_MODAL);
			box.setText(title);
			box.setMessage(message + "\n\n" + details);
			answer[0] = box.open();
		});
		return answer[0];
	}

	private void inGui(@NotNull Runnable runnable) {
		display.asyncExec(() -> {
			if (!shell.isDisposed()) {
				runnable.run();
			}
		});
	}
}
