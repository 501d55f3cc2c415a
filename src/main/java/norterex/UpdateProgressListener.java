/*
 * Moves upgrade-resume notifications onto the UI thread. Each onUpgradeResumed call queues an
 * UpdateProgressRunnable holding this listener, through which the runnable reaches the updater,
 * the success callback, the progress monitor and the UpdateChecker stored here.
 */
package norterex;

import com.miratra.base.gui.UiThread;
import org.jetbrains.annotations.NotNull;

class UpdateProgressListener implements UpgradeResumeListener {

  @NotNull
  final InstallationUpdater updater;
  @NotNull
  final Runnable success;
  @NotNull
  final ProgressMonitor listener;
  @NotNull
  final UpdateChecker download;

  UpdateProgressListener(
          InstallationUpdater updater,
          Runnable success,
          ProgressMonitor listener,
          UpdateChecker download) {
    this.updater = updater;
    this.success = success;
    this.listener = listener;
    this.download = download;
  }

  @Override
  public void onUpgradeResumed(@NotNull String key,
                        @NotNull String message,
                        int percent) {
    // The work is queued with asyncExec rather than run on the calling thread; percent and message
    // are captured now so the later run still sees them.
    UiThread.asyncExec(new UpdateProgressRunnable(
            this,
            percent,
            message));
  }
}
