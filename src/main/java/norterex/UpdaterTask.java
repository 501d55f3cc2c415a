/*
 * Runs on the updater's task queue. It first aligns ownership of the updater directory with the
 * class source. It then uses the application lock to find the running instance; a lock that is
 * free at once means none is running, which fails the update unless OsFlags.debug is set.
 * Otherwise it queues a ShutdownTask and polls the lock once per second. After every 30 failed
 * polls it logs, writes a failure report and shows a retry prompt. Once the lock is held, it is
 * handed with the install parameters to InstallationUpdater2 through the UI.
 */
package norterex;

import java.io.File;

class UpdaterTask implements Runnable
{
    final File updaterRoot;
    final Logger2 log;
    final AppPaths settings;
    final UpdaterUi ui;
    final TaskQueueImpl taskQueue;
    final File handleFile;
    final File installDir;
    final int buildNumber;
    final File logFile;
    final AbstractUpdater updater;

    UpdaterTask(
        AbstractUpdater updater,
        File updaterRoot,
        Logger2 log,
        AppPaths settings,
        UpdaterUi ui,
        TaskQueueImpl taskQueue,
        File handleFile,
        File installDir,
        int buildNumber,
        File logFile)
    {
        this.updater = updater;
        this.updaterRoot = updaterRoot;
        this.log = log;
        this.settings = settings;
        this.ui = ui;
        this.taskQueue = taskQueue;
        this.handleFile = handleFile;
        this.installDir = installDir;
        this.buildNumber = buildNumber;
        this.logFile = logFile;
    }

    @Override
    public void run()
    {
        updater.matchOwnerOfSource(updaterRoot, log);

        File realLockFile = updater.getLockFile(settings);
        AppLock lock = new AppLock(realLockFile);
        // Success means no running instance holds the lock. The lock then stays held and is passed
        // on to InstallationUpdater2.
        boolean result = lock.tryLock(true);

        // In debug mode a missing instance is tolerated, and the update proceeds with the lock
        // already held.
        if (result && !OsFlags.debug)
        {
            ui.showError(
                "Update failed",
                "Count not detect running " + AppInfo.getName() + " instance.",
                "There should be a running instance using settings at '" + settings.getSettingsDirectory() + "'.");

            InstallationUpdater.writeFailureReport("could not detect running instance", updaterRoot, null);
            return;
        }

        if (!result)
        {
            // Queued rather than run here, so this thread can start polling the lock while the
            // shutdown proceeds.
            taskQueue.execute(new ShutdownTask(this));

            int count = 0;
            int failures = 0;

            // The only way out is acquiring the lock. Polls 1 to 29 each sleep one second and the
            // 30th raises the prompt, after which counting restarts. Reports are numbered from
            // "retry #0".
            while (!lock.tryLock(true))
            {
                count++;

                if (count < 30)
                {
                    ExecutorConfig.sleepSeconds(1.0);
                }
                else
                {
                    count = 0;
                    log.error("Could not obtain application lock.");
                    InstallationUpdater.writeFailureReport("could not obtain application lock (retry #" + failures + ")", updaterRoot, null);
                    failures++;

                    ui.showRetryPrompt(
                        "Could not exit " + AppInfo.getName() + " automatically.",
                        "If " + AppInfo.getName() + " is still running, please exit it manually and click " +
                        "Retry.\n" +
                        "\n" +
                        "Note: Anti-viral tools or firewalls might block communication between this " +
                        "updater-process and " + AppInfo.getName() +
                        "; you may also try to adjust the configuration of these tools.\n" +
                        "\n" +
                        "If the problem persists, please contact " + AppInfo.getSupportContact() + ".");
                }
            }

        }

        File realUpdaterRoot = updaterRoot;

        // The installation step is started through the UI together with the held lock, the build
        // number and the log file.
        ui.execute(new InstallationUpdater2(
            installDir,
            buildNumber,
            lock,
            logFile,
            realUpdaterRoot,
            ui,
            taskQueue));
    }
}
