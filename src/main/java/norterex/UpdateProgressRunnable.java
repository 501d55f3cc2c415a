/*
 * Runs on the UI thread for a resumed upgrade and starts the install task through TaskRunner. It
 * takes the updater's context and the progress monitor from the UpdateProgressListener it holds.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class UpdateProgressRunnable implements Runnable {

  @NotNull
  final UpdateProgressListener updateProgress;
  final int percent;
  @NotNull
  final String message;

  UpdateProgressRunnable(UpdateProgressListener updateProgress,
                         int percent,
                         String message) {
    this.updateProgress = updateProgress;
    this.percent = percent;
    this.message = message;
  }

  @Override
  public void run() {
    // InstallAction receives this runnable, so it can read percent, message and the listener's
    // fields; the same monitor is passed both directly and wrapped in a ProgressMonitorAdapter.
    TaskRunner.run(
            new InstallAction(this),
            updateProgress.updater.context,
            UpdateTexts2.getUpgradeLabel(),
            false,
            true,
            new ProgressMonitorAdapter(updateProgress.listener),
            updateProgress.listener);
  }
}
