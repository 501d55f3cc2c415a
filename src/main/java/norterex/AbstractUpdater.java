/*
 * Runs a standalone update process driven by four command-line arguments: installation root, new
 * build number, handle file and application root. It sets up logging and paths in an "updater"
 * directory under the application root, then consumes the handle file. It creates an SWT display
 * and lets the subclass prepare its environment. It then queues an UpdaterTask and blocks in the
 * GUI event loop until exit. Subclasses supply the icon, the lock file, how to stop the running
 * instance and the environment setup. UpdaterTask calls back into getLockFile, stopInstance and
 * matchOwnerOfSource.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFileAttributes;
import java.util.Arrays;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

import com.miratra.common.gui.GuiUtil;

public abstract class AbstractUpdater
{
    /**
     * Supplies the root directory that is combined with the passed application root to build the
     * settings paths.
     */
    private final InstallationInfo application;

    public abstract Image getIcon();
    protected abstract File getLockFile(AppPaths appPaths);
    protected abstract void stopInstance(AppPaths appPaths);
    protected abstract void prepareEnvironment();

    protected AbstractUpdater(@NotNull InstallationInfo application)
    {
        this.application = application;
    }

    public void runUpdater(String[] args)
    {
        // Any argument count other than four prints the arguments and ends the process with a
        // nonzero exit code.
        if (args.length != 4)
        {
            System.err.println("Invalid arguments: " + Arrays.asList(args));
            System.exit(-9870);
            return;
        }

        final File installationRoot = new File(args[0]);
        // The build number must be a decimal integer such as "1234". It is parsed before the try
        // block, so a non-numeric value propagates out of this method instead of reaching the
        // catch below.
        final int newVersion = Integer.parseInt(args[1]);
        final File updateHandleFile = new File(args[2]);
        final File applicationRoot = new File(args[3]);

        UpdateContext.initialize(
            BuildInfo.getInstance(),
            LoggerFactory.getLogger("norterex.update"),
            "?");

        // The settings paths pair the application's own root directory with the passed root. The
        // updater paths use the updater directory for both.
        final AppPaths settingsPaths = AppPaths.create(application.getRootDirectory(), applicationRoot);
        final File updaterRoot = new File(applicationRoot, "updater");
        final AppPaths updaterPaths = AppPaths.create(updaterRoot, updaterRoot);
        final File logFile = new File(updaterRoot, "sy-log.txt");

        Diagnostics.initialize();
        // Both properties get the same absolute path, and they are set before the logging
        // configuration is extracted and the "updater" logger is obtained.
        System.setProperty("smartgitupdater.root", updaterRoot.getAbsolutePath());
        System.setProperty("syupdater.root", updaterRoot.getAbsolutePath());

        AppBootstrap.extractResource(updaterPaths, "/miratra/sy-updater.log4j.properties");

        final Logger2 log = LoggerFactory.getLogger("updater");

        log.info(
            "\"" +
            installationRoot + "\" " +
            newVersion + " \"" +
            updateHandleFile + "\" \"" +
            applicationRoot +
            '"');

        try
        {
            // File.delete returns false when the file is missing or cannot be removed, so this
            // single call both consumes the handle and checks that it existed. Unless
            // updater.ignoreHandle is set, the process stops here with a failure report and no UI.
            if (!updateHandleFile.delete())
            {
                if (!Config2.getBoolean("updater.ignoreHandle", false))
                {
                    log.error("Handle file '" + updateHandleFile + "' could not be found or deleted.");

                    InstallationUpdater.writeFailureReport("handle file could not be found/deleted", updaterRoot, null);
                    return;
                }
            }

            AppBootstrap.disableLauncherCheck();
            AppBootstrap.configureSwtLibraryPath(updaterPaths);

            // The display must exist before UpdaterUi is built from it. prepareEnvironment runs
            // only after the display and the system flags are in place.
            Display display = AppBootstrap.createDisplay(updaterPaths, "norterex.handlers", false);

            AppBootstrap.configureSystemFlags();

            prepareEnvironment();

            log.info("Updater Root: " + updaterPaths.getRoot());
            log.info("Application Root: " + settingsPaths.getRoot());
            log.info("Settings: " + settingsPaths.getSettingsDirectory());
            log.info("Installation: " + installationRoot);
            log.info("Build: " + newVersion);

            TaskQueueImpl taskQueue = new TaskQueueImpl();

            UpdaterUi ui = new UpdaterUi(
                taskQueue,
                display,
                this);

            // The update work is handed to the task queue while this thread enters the event loop.
            // The process exits with code 0 once the loop returns.
            taskQueue.execute(new UpdaterTask(
                this,
                updaterRoot,
                log,
                settingsPaths,
                ui,
                taskQueue,
                updateHandleFile,
                installationRoot,
                newVersion,
                logFile));

            GuiUtil.runEventLoop();
            System.exit(0);
        }
        catch (NumberFormatException e)
        {
            log.error(e.getMessage(), e);
        }
    }

    /**
     * Does nothing on Windows. Elsewhere it reads the POSIX owner and group of the file this class
     * was loaded from and applies them to the directory. A source that cannot be found is only
     * logged, and an IOException is logged rather than thrown.
     */
    final void matchOwnerOfSource(@NotNull File directory, @NotNull Logger2 log)
    {
        if (Platform.isWindows())
        {
            return;
        }

        try
        {
            File classFile = ClassLocation.getSourceFile(getClass());

            if (classFile != null)
            {
                PosixFileAttributes attributes = Files.readAttributes(classFile.toPath(), PosixFileAttributes.class);

                InstallationUpdater.setOwnership(directory, attributes.owner(), attributes.group(), true);
            }
            else
            {
                log.info("Could not determine class source.");
            }
        }
        catch (IOException e)
        {
            log.error(e.getMessage(), e);
        }

    }
}
