/*
 * Background task that applies the downloaded update to the installation root, using the build
 * number and installer path from the success notice's completion.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class RestartTask implements BackgroundTask {
  final ExecutorConfig project;
  final UpdateSuccessNotification notification;

  RestartTask(UpdateSuccessNotification notification, ExecutorConfig project) {
    this.notification = notification;
    this.project = project;
  }

  @Override
  public OperationResult execute(@NotNull ProgressCallback progressCallback, @NotNull CancelFlag cancelFlag) {
    final InstallationUpdater updater = new InstallationUpdater(project);
    try {
      updater.performUpdate(
        AppPaths.getInstallationRoot(),
        notification.completion.buildNumber,
        notification.completion.installerPath,
        progressCallback);
      // A null result means success; on UpdateException the error is logged and returned as a
      // RestartFailure for display.
      return null;
    } catch (UpdateException e) {
      UpdateContext.getLog().error(e.getMessage(), e);
      return new RestartFailure(this, e);
    }
  }
}
