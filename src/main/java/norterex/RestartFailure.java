/*
 * Result of a failed upgrade that shows the error in a dialog with the updater's title: a warning
 * when the error is recoverable, otherwise an error, both with message and details.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class RestartFailure implements OperationResult {
  final UpdateException error;
  final RestartTask task;

  RestartFailure(RestartTask task, UpdateException error) {
    this.task = task;
    this.error = error;
  }

  @Override
  public void show(@NotNull ProgressMonitor progressMonitor) {
    if (error.isRecoverable()) {
      MessageDialogs.showWarning(
        InstallationUpdater.TITLE,
        error.getMessage(),
        error.getDetails(),
        true,
        progressMonitor);
    } else {
      MessageDialogs.showError(
        InstallationUpdater.TITLE,
        error.getMessage(),
        error.getDetails(),
        true,
        progressMonitor);
    }
  }
}
