/*
 * Runnable that holds the update file, target release, cancel callback and parent monitor. When
 * run, it hands TaskRunner an ElevatedUpdateTask built from itself, and that task reads these
 * fields back through its owner reference.
 */
package norterex;

import java.io.File;

class ElevatedUpdateRunner implements Runnable {
    final InstallationUpdater installer;
    final File file;
    final InstallationInfo release;
    final Runnable onCancel;
    final ProgressMonitor parent;
    
    ElevatedUpdateRunner(final InstallationUpdater installer, final File file, final InstallationInfo release, final Runnable onCancel, final ProgressMonitor parent) {
        this.installer = installer;
        this.file = file;
        this.release = release;
        this.onCancel = onCancel;
        this.parent = parent;
    }
    
    @Override
    public void run() {
        // The task receives this runner as its owner so it can read the fields when it executes.
        // The upgrade label titles the task.
        TaskRunner.execute(new ElevatedUpdateTask(this), this.installer.context, UpdateTexts2.getUpgradeLabel(), false, true, new ProgressMonitorAdapter(this.parent), this.parent);
    }
}
