/*
 * Background task that updates the installation root, passing the owner's percent and message
 * fields as the second and third arguments of performUpdate and reporting through the progress
 * callback. A cancellation and a failed install both end by running the shared success callback,
 * so the caller continues the same way after either. A failure is first logged, then shown as a
 * warning or an error parented to the progress listener.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

class InstallAction implements BackgroundTask {
    final UpdateProgressRunnable owner;
    
    InstallAction(final UpdateProgressRunnable updateProgressRunnable) {
        this.owner = updateProgressRunnable;
    }
    
    @Override
    public OperationResult execute(@NotNull final ProgressCallback progressCallback, @NotNull final CancelFlag cancelFlag) {
        if (progressCallback == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (cancelFlag == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        // The target directory always comes from AppPaths; the owner carries no file of its own.
        final File directory = AppPaths.getInstallationRoot();
        try {
            this.owner.updateProgress.updater.performUpdate(directory, this.owner.percent, this.owner.message, progressCallback);
        }
        catch (UpdateCancelledException cancelException) {
            this.owner.updateProgress.success.run();
        }
        catch (UpdateFailedException installException) {
            if (installException.isRecoverable()) {
                UpdateContext.getLog().warn(installException.getMessage());
                MessageDialogs.showWarning(UpdateTexts2.getUpgradeLabel(), installException.getMessage(), installException.getDetails(), true, this.owner.updateProgress.listener);
            }
            else {
                UpdateContext.getLog().error(installException.getMessage(), installException);
                MessageDialogs.showError(UpdateTexts2.getUpgradeLabel(), installException.getMessage(), installException.getDetails(), true, this.owner.updateProgress.listener);
            }
            // Runs after either dialog, so recoverable and unrecoverable failures end the same
            // way.
            this.owner.updateProgress.success.run();
        }
        return null;
    }
}
