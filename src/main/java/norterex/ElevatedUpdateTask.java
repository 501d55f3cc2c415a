/*
 * Background task that runs the installer's update with the owner's file and the release's build
 * number and version, reporting through the supplied progress callback. A cancellation runs the
 * owner's onCancel callback. A failed install is logged and shown in a dialog parented to the
 * owner's monitor: a warning when the failure is recoverable, an error otherwise.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class ElevatedUpdateTask implements BackgroundTask {
    final ElevatedUpdateRunner owner;
    
    ElevatedUpdateTask(final ElevatedUpdateRunner owner) {
        this.owner = owner;
    }
    
    /**
     * Returns null whenever it completes. Outcomes are reported through the cancel callback, the
     * log and dialogs rather than through the result. Exceptions other than the two caught below
     * propagate to the caller.
     */
    @Override
    public OperationResult execute(@NotNull final ProgressCallback progressCallback, @NotNull final CancelFlag cancelFlag) {
        if (progressCallback == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (cancelFlag == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        try {
            this.owner.installer.performUpdate(this.owner.file, this.owner.release.getBuildNumber(), this.owner.release.getVersion(), progressCallback);
        }
        catch (UpdateCancelledException cancelException) {
            this.owner.onCancel.run();
        }
        catch (UpdateFailedException installException) {
            // A recoverable failure logs only its message at warn level. The else branch passes
            // the exception itself to the log, so its stack trace is kept.
            if (installException.isRecoverable()) {
                UpdateContext.getLog().warn(installException.getMessage());
                MessageDialogs.showWarning(UpdateTexts2.getUpgradeLabel(), installException.getMessage(), installException.getDetails(), true, this.owner.parent);
            }
            else {
                UpdateContext.getLog().error(installException.getMessage(), installException);
                MessageDialogs.showError(UpdateTexts2.getUpgradeLabel(), installException.getMessage(), installException.getDetails(), true, this.owner.parent);
            }
        }
        return null;
    }
}
