/*
 * Starts the desktop client from its command line. The flow prepares the settings directory,
 * logging, diagnostics and update hooks, then routes the request. The routing either opens a
 * repository in one of three modes, lets the common or legacy option handlers finish the job, or
 * opens the GUI with at most one path or custom-scheme URL. startApplication builds the display,
 * splash and task queue and queues a MainInstanceStarter ahead of an ExitTask. startMainInstance
 * holds the single-instance lock, sets up the VCS libraries, licensing, the command server and
 * updates, then runs the startup action. The field cwdDir is shared state: applyCwdOption must set
 * it before any path is resolved.
 */
package norterex;

import com.miratra.q.gui.GuiThread;
import com.miratra.q.swt.QOsxSwtExt;
import com.trilead.ssh2.log.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.util.HashSet;
import java.util.List;

import joptsimple.OptionParser;
import joptsimple.OptionSet;
import joptsimple.OptionSpec;

import lombok.SneakyThrows;

import org.eclipse.jgit.diff.RenameDetector;
import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.lib.CoreConfig;
import org.eclipse.jgit.storage.file.WindowCacheConfig;
import org.eclipse.jgit.util.FS;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.tmatesoft.hg.core.HgIOException;
import org.tmatesoft.hg.internal.BasicSessionContext;
import org.tmatesoft.hg.internal.ConfigFile;
import org.tmatesoft.hg.internal.Internals;
import org.tmatesoft.svn.core.internal.io.dav.DAVRepositoryFactory;
import org.tmatesoft.svn.core.internal.io.dav.http.IHTTPConnectionFactory;

/**
 * The option specs stay null until defineOptions has run, and run reads them through options.has
 * and valueOf.
 */
public final class LauncherMain extends AbstractApplication {

    /**
     * Delegate for the shared options. run consults it before legacyOptions, and a true result
     * from either ends startup without opening the GUI.
     */
    private final CommonOptions commonOptions = new CommonOptions();
    private final CommandExtension legacyOptions = new CommandExtension();

    /**
     * Set once in the constructor. It is passed to AppPaths.create and is also the parent of the
     * versioned directories ("6", "5", ... "3") that importLegacySettings searches.
     */
    private final File defaultRoot;
    private OptionSpec cwdOption;
    private OptionSpec openOption;
    private OptionSpec logOption;
    private OptionSpec blameOption;

    /**
     * Null unless --cwd was given an absolute path. resolvePath and resolveDirOption read it, so
     * applyCwdOption must run before either of them.
     */
    private File cwdDir;

    public LauncherMain(String[] args) {
        super("norterex", args);
        // AppInfo is filled before run, so the application name is ready for the dialogs and log
        // lines that read it later.
        AppInfo.initialize("NorteRex", "NorteRex", "support@vendor.example", "sales@vendor.example", "vendor", "vendor");
        defaultRoot = AppPaths.getDefaultRoot();
    }

    @Override
    protected void defineOptions(@NotNull OptionParser parser) {
        super.defineOptions(parser);

        // joptsimple converts the argument to a File. A relative value is accepted here and
        // rejected later in applyCwdOption.
        cwdOption = parser.accepts("cwd", "relative paths are given relative to this absolute path")
                .withRequiredArg().ofType(File.class);

        // The argument is optional: --open with no value makes resolveDirOption fall back to
        // cwdDir, or exit if there is none.
        openOption = parser.accepts("open", "open the given repository in the GUI")
                .withOptionalArg().describedAs("directory");

        logOption = parser.accepts("log", "open the given repository in the log view")
                .withOptionalArg().describedAs("directory");

        // resolvePath does not strip the ":<linenumber>" suffix, so it stays in the path passed
        // on. For example, "src/A.java:12" with --cwd /w becomes "/w/src/A.java:12".
        blameOption = parser.accepts("blame", "open a blame for the given file (file may contain trailing :<linenumber>)")
                .withOptionalArg().describedAs("file");

        // The delegates register their options on the same parser, so their option names must not
        // clash with the four above.
        commonOptions.defineOptions(parser);
        legacyOptions.defineOptions(parser);
    }

    @Override
    protected void run(@NotNull OptionSet options) {
        checkJavaVersion("1.7");

        // AppPaths must exist first, because the property file, the license manager and every
        // later settings lookup depend on it.
        AppPaths paths = AppPaths.create(BuildInfo.getInstance().getShortVersion(), defaultRoot);
        PropertyFile propertyFile = new PropertyFile(paths, "norterex.properties");
        LicenseManager licenseManager = LicenseManager.create(paths.getDefaultsRoot(), BuildInfo.getInstance());
        // Three outcomes: null when the settings directory already existed, FALSE when it was
        // newly created with nothing imported, otherwise the result of importLegacySettings.
        Boolean performFirstRun = prepareSettings(paths, propertyFile, licenseManager);

        // Logging is configured here, before the update and diagnostics loggers are fetched.
        logStartupInfo(paths);

        final Logger2 updateLogger = LoggerFactory.getLogger("norterex.update");
        UpdateContext.initialize(BuildInfo.getInstance(), updateLogger, "norterex.NorteRexUpdater");
        final Logger2 diagnosticsLogger = LoggerFactory.getLogger("norterex.system");
        Diagnostics.setLogger(diagnosticsLogger);
        ThreadDumper.start();

        // Help is checked only after update, diagnostics and thread-dump setup, so even --help
        // goes through them.
        if (isHelpRequested(options)) {
            printHelp();
            return;
        }

        final VariableMap pathVariables = createPathVariables(paths);
        // Must come before any resolveDirOption or resolvePath call, since both read cwdDir.
        applyCwdOption(options);

        // The order of checks gives precedence: open, then log, then blame. Only the first option
        // present is used and the others are ignored.
        if (options.has(openOption)) {
            startApplication(resolveDirOption(openOption, options).getAbsolutePath(), paths, licenseManager, OpenMode.project, performFirstRun, pathVariables);
        } else if (options.has(logOption)) {
            startApplication(resolveDirOption(logOption, options).getAbsolutePath(), paths, licenseManager, OpenMode.log, performFirstRun, pathVariables);
        } else if (options.has(blameOption)) {
            startApplication(resolveDirOption(blameOption, options).getAbsolutePath(), paths, licenseManager, OpenMode.blame, performFirstRun, pathVariables);
        } else {
            File settingsFile = new File(paths.getSettingsRoot(), "settings.xml");
            SettingsFileHandler settingsHandler = new SettingsFileHandler(this, settingsFile, pathVariables);
            // The common handler runs before the legacy one. A true result means the options were
            // fully handled, and the process returns without starting the GUI.
            if (commonOptions.handle(options, settingsHandler, cwdDir)) {
                return;
            }
            if (legacyOptions.handle(options, paths, cwdDir)) {
                return;
            }
            final String path;
            // Only exactly one non-option argument is used. With zero or two or more, path stays
            // null and the GUI opens without a preferred path.
            List arguments = options.nonOptionArguments();
            if (arguments.size() == 1) {
                String arg = (String) arguments.get(0);
                //noinspection HardcodedFileSeparator
                if (arg.startsWith("norterex://") || arg.startsWith("sourcetree://")) {
                    path = arg;
                } else {
                    path = resolvePath(arg).getAbsolutePath();
                }
            } else {
                path = null;
            }
            // A plain argument is always opened in project mode.
            startApplication(path, paths, licenseManager, OpenMode.project, performFirstRun, pathVariables);
        }
    }

    private void applyCwdOption(OptionSet options) {
        // Starting from null means that options without --cwd leave cwdDir null, even if an
        // earlier call had set it.
        File myCwdDir = null;
        if (options.has(cwdOption)) {
            File relativeCwd = (File) options.valueOf(cwdOption);
            if (relativeCwd.isAbsolute()) {
                myCwdDir = relativeCwd;
            } else {
                // A relative --cwd is only warned about. Relative arguments then fall back to the
                // process working directory when made absolute.
                System.err.println("Warning: path '" + relativeCwd.getPath() + "' given as argument for option --cwd is not absolute - will be ignored");
            }
        }
        cwdDir = myCwdDir;
    }

    @NotNull
    private File resolveDirOption(@NotNull OptionSpec option, OptionSet options) {
        // valueOf returns null when the option was given without its optional argument.
        String dirName = (String) options.valueOf(option);
        if (dirName == null) {
            // A bare --open, --log or --blame with no --cwd is fatal and exits with status -1.
            if (cwdDir == null) {
                System.err.println("expected directory after the " + option.toString() + " command");
                System.exit(-1);
            }
            return cwdDir;
        } else {
            return resolvePath(dirName);
        }
    }

    @NotNull
    private File resolvePath(@NotNull String dirName) {
        File dir = new File(dirName);
        // Example: "a/b" with cwdDir "/w" gives "/w/a/b". Absolute names, or any name when cwdDir
        // is null, come back unchanged.
        if (!dir.isAbsolute() && cwdDir != null) {
            return new File(cwdDir, dir.getPath());
        }
        return dir;
    }

    private void startApplication(final String preferredPath, @NotNull AppPaths paths, @NotNull LicenseManager licenseManager, OpenMode openMode, Boolean performFirstRun, VariableMap pathVariables) {
        // initApplication runs before the display is created, and the display exists before any
        // macOS URL registration or splash that needs it.
        initApplication(paths);

        Logger2 log = LoggerFactory.getLogger("norterex.system");
        Display display = createDisplay(paths, "norterex.handles", BuildInfo.getInstance().isDebug());

        String path = preferredPath;
        // On macOS, a URL delivered at launch replaces preferredPath only if it uses one of the
        // two custom schemes. Other URLs are just logged.
        if (Platform.isMacOS()) {
            log.info("registering URL handler");
            String url = QOsxSwtExt.register(new UrlOpenHandler(this, paths), display);
            if (url != null) {
                log.info("got URL: " + url);
                //noinspection HardcodedFileSeparator
                if (url.startsWith("norterex://") || url.startsWith("sourcetree://")) {
                    path = url;
                }
            }
        }

        // The splash progress is created before prepareGui, so it can report during the rest of
        // startup.
        ProgressCallback progress = ProgressCallbacks.createSplash(AppWindows.getSplashImage(), display, 1);
        DisplayUtils.init(display);

        prepareGui();

        AppWindows.initialize();
        installExceptionHandler(display, log);

        final String finalPreferredPath = path;
        final TaskQueue2 taskQueue = new TaskQueueImpl();
        // The thread-safety wrapper is installed before any task is queued on this queue.
        ThreadSafety.install(new TaskQueueWrapper(taskQueue));
        // MainInstanceStarter is queued first and ExitTask second. Both receive this launcher
        // instance.
        taskQueue.execute(new MainInstanceStarter(this, finalPreferredPath, paths, licenseManager, openMode, display, performFirstRun, taskQueue, progress, pathVariables));
        taskQueue.execute(new ExitTask(this));

        // Once runEventLoop returns, the process exits with status 0, whatever the queued tasks
        // did.
        GuiThread.runEventLoop();
        System.exit(0);
    }

    /**
     * Progress is reported in tenths: steps 1, 2, 3, 5, 6 and 7, and step 9 only when the command
     * server socket exists. IOException can come from the logging and connection-log setup.
     */
    final void startMainInstance(@Nullable String preferredPath, @NotNull AppPaths paths, @NotNull LicenseManager licenseManager, OpenMode openMode, @NotNull Display display, Boolean performFirstRun, @NotNull TaskQueue2 taskQueue, ProgressCallback progress, VariableMap pathVariables) throws IOException {
        progress.setMessage("Trying to find a running instance...");
        final File lockFile;

        File updateRoot = UpdatePaths.getUpdateRoot(AppInfo.getDataDirectory(), AppInfo.getChannel());
        // The elevation check runs only when an installation update is pending in the channel's
        // update directory.
        if (InstallationUpdater.hasPendingUpdate(updateRoot)) {
            checkElevation();
        }

        lockFile = CommandServer.getLockFile(paths);
        InstanceLock lock = new InstanceLock(lockFile);
        boolean locked = lock.tryLock(true);
        // Only in non-release builds, and only while exitRunningInstance is true (the default),
        // the running instance is asked to exit. After about one second the lock is tried exactly
        // once more.
        if (!locked && !OsFlags.isRelease() && Config2.getBoolean("exitRunningInstance", true)) {
            CommandServer.exitRunningInstance(paths);
            Sleeper.sleepSeconds(1.0);
            locked = lock.tryLock(true);
        }
        progress.setProgress(1, 10);

        // If no lock was obtained, the path and open mode go to the running instance. The exit
        // status is 0 if that succeeded. Otherwise a dialog naming the lock file appears and the
        // status is -1.
        if (!locked) {
            progress.setMessage("Trying to connect to running instance...");
            boolean showedMessage = CommandServer.sendToRunningInstance(preferredPath, paths, openMode);

            if (!showedMessage) {
                MessageDialogs.showInformation(AppInfo.getName(), "It seems that " + AppInfo.getName() + " is already running.", "Instead of running separate instances you can open multiple project windows in " + AppInfo.getName() + ".\n\nIf you are sure that no " + AppInfo.getName() + " instance is running any more you should delete the lock file\n" + lockFile.getAbsolutePath(), false, GuiThread.getInstance().getParentWindow());
            }

            GuiThread.dispose();
            System.exit(showedMessage ? 0 : -1);
            return;
        }

        progress.setMessage("Setting up JNA...");
        // Native library setup runs before logging setup, and both take the settings root.
        prepareNativeLibraries(paths.getSettingsRoot());
        progress.setProgress(2, 10);

        progress.setMessage("Setting up logging...");
        // configureLogging comes before the SSH and SVN connection logs, which register extra
        // streams on top of it.
        configureLogging(paths.getSettingsRoot(), taskQueue);
        addLibraryPaths(paths);
        configureJgit();
        configureSshLogging(paths);
        configureSvn(paths);
        disableSslVerify();

        configureAssertions();

        com.miratra.dvcs.core.util.jna.JnaSetup.initialize();
        progress.setProgress(3, 10);

        progress.setMessage("Loading settings...");
        TriggerFiles triggerFiles = TriggerFiles.create(paths.getAppDirectory(), "norterex-trigger-", taskQueue);
        // StartupSession collects problems into this set, and they are reported only once the
        // notification manager exists.
        HashSet startupErrors = new HashSet<>();

        StartupSession session = new StartupSession(startupErrors, paths, licenseManager, pathVariables);
        SessionSettings prefs = session.getSettings();
        BugFile.setCrashConfig(prefs);
        // A stored first-run value is never overwritten. A null performFirstRun counts as false.
        if (prefs.getFirstRun() == null) {
            prefs.setFirstRun(Boolean.TRUE.equals(performFirstRun));
        }

        loadUserIdentity(session);
        NotificationManager notificationManager = NotificationManagerImpl.create(session.context());
        reportStartupErrors(notificationManager, startupErrors);
        progress.setProgress(5, 10);

        scheduleTask(session, notificationManager, taskQueue);

        File updaterRoot = InstallationUpdater.getUpdaterDirectory(updateRoot);
        // The result is stored in the context by shouldContinueStartup, and only if startup
        // continues.
        Boolean updateFailed = InstallationUpdater.cleanUpDirectory(new File(paths.getSettingsRoot(), "updater-log.txt"), updaterRoot);

        checkBetaExpiry();

        // The license server URL can be overridden through the licenseServerUrl config key.
        String licenseServerUrl = Config2.getString("licenseServerUrl", "https://www.vendor.example/licenses?requestLicense&product=NorteRex");
        LicenseRequester licenseRequester = new LicenseRequester(licenseServerUrl, licenseManager, session.getSettings().getLicenseType(), session.getSettings().getLicenseData(), taskQueue, new ProxyConfig(session.getSettings().getProxySettings(), null));
        // One-element array used as an out parameter: initializeLicensing may set element 0, and
        // StartupRunner gets the same array.
        boolean[] showJustInstalledWelcomePage = new boolean[1];
        LicenseSource licenseSource = initializeLicensing(paths, licenseManager, licenseRequester, session, taskQueue, notificationManager, showJustInstalledWelcomePage);
        session.getSettingsStore().addListener(new SettingsSaveListener(session.getSettings(), paths));
        // If the terms of use are not accepted, the GUI is disposed and the process exits with
        // status 0.
        if (!TermsOfUse.check(prefs)) {
            GuiThread.dispose();
            System.exit(0);
        }

        LicenseInfo productInfo = licenseManager.getLicense();
        Logger2 startupLog = LoggerFactory.getLogger("norterex.startup");
        startupLog.info("License type is '" + LicenseType.describe(prefs.getLicenseType(), productInfo) + "', Review=" + licenseManager.isReview());

        progress.setMessage("Installing command server...");
        // The socket can be null (checked below). In that case no command server starts and
        // progress stops at 7 of 10.
        ServerSocket commandServer = CommandServer.createServerSocket(paths);
        progress.setProgress(6, 10);

        final StartupContext context = new StartupContext(this, paths, licenseManager, licenseRequester, licenseSource, session, notificationManager, commandServer, taskQueue, triggerFiles, display);
        GitSettingsWriter.setDefaults(context.getSession().getSettings().getGitSettings().getDefaults());
        GitEnvironment environment = prefs.getGitEnvironment();
        convertRootSettings(context.getSession().getRootSettings(), environment, startupLog);
        // The shutdown hook is registered only after the full context exists, so it can reach
        // everything the context holds.
        ShutdownHooks.register(new ContextShutdownHook(this, context));

        progress.setMessage("Creating tray icon...");
        // The tray icon is created asynchronously on the GUI thread, while startup goes on here.
        GuiThread.asyncExec(new TrayIconInitializer(this, context, display));

        progress.setProgress(7, 10);

        if (commandServer != null) {
            progress.setMessage("Starting command server...");
            CommandServer.start(commandServer, new CommandHandlers(context.getApplication(), context.getCommandExecutor(), context.getCommandExecutor(), context.getOpenHandler(), context.getLogHandler(), context.getTaskQueue()), context.getTaskQueue());
            progress.setProgress(9, 10);
        }

        Runnable startupAction = new StartupRunner(this, openMode, preferredPath, progress, context, display, showJustInstalledWelcomePage, session, prefs, notificationManager, taskQueue);

        // If an upgrade was installed or downloaded, the updater takes startupAction and this
        // method returns without running it.
        if (!shouldContinueStartup(context, startupAction, updateFailed, GuiThread.getInstance().getParentWindow())) {
            return;
        }
        UpdateCheckHandler updateCheckHandler = new UpdateCheckHandler(notificationManager, new ApplicationLifecycle(), null, null, new UpdateEnvironment(taskQueue, prefs.getProxySettings()), productInfo);
        // The update check starts before startupAction runs on this path.
        new UpdateManager(context, productInfo, updateCheckHandler, false).check(GuiThread.getInstance().getParentWindow());
        startupAction.run();
    }

    private void checkElevation() {
        String elevationKey = Config2.createKey("startup.elevationCheck");
        // Only on Windows, and only while the startup.elevationCheck key stays enabled (true by
        // default).
        if (!Platform.isWindows() || !Config2.isEnabled(elevationKey, true)) {
            return;
        }

        String systemRootPath = System.getenv("SystemRoot");
        if (systemRootPath == null) {
            MessageDialogs.showError("Start Up", "Could not determine %SystemRoot% environment variable.", AppInfo.getName() + " requires the system root to determine whether it's running elevated.", false, GuiThread.getInstance().getParentWindow());
            System.exit(1);
            return;
        }

        File parentDir = new File(systemRootPath);
        File file;
        // Elevation is detected by writing into the SystemRoot directory. An IOException means it
        // is not writable, so the process is treated as not elevated.
        try {
            file = File.createTempFile("norterex", "tmp", parentDir);
        }
        catch (IOException e) {
            return;
        }

        // A temp file that was created proves write access. It is removed, and startup stops with
        // status 1.
        if (file.exists()) {
            file.delete();

            MessageDialogs.showError("Start Up", AppInfo.getName() + " has been started with elevation.", AppInfo.getName() + " has detected that it's running in elevated mode which is not expected, but may be the result of an upgrade. Please restart " + AppInfo.getName() + " manually.", false, GuiThread.getInstance().getParentWindow());
            System.exit(1);
        }
    }

    private Boolean prepareSettings(AppPaths paths, PropertyFile propertyFile, LicenseImporter licenseHandler) {
        File settingsRoot = paths.getSettingsRoot();
        licenseHandler.setSettingsDirectory(settingsRoot);

        Boolean performFirstRun = null;
        // Creation and legacy import happen only when the settings root is not yet a directory. If
        // mkdirs fails, the process exits with status -1.
        if (!settingsRoot.isDirectory()) {
            if (!settingsRoot.mkdirs()) {
                System.err.println("Could not find/create directory \"" + settingsRoot.getAbsolutePath() + "\"!");
                System.exit(-1);
            }

            performFirstRun = Boolean.FALSE;

            if (paths.shouldImportOldSettings()) {
                // This is true when any older settings directory was found and imported, and false
                // otherwise.
                performFirstRun = importLegacySettings(paths, settingsRoot, licenseHandler);
            }
        }
        // The property file is loaded and applied on every start, whether or not the directory was
        // just created.
        propertyFile.load();
        propertyFile.apply();
        return performFirstRun;
    }

    private void logStartupInfo(AppPaths paths) {
        // The logging configuration resource is extracted before the first logger is fetched
        // below.
        extractResource(paths, "/norterex/log4j.properties");
        Logger2 logger = LoggerFactory.getLogger("norterex.system");
        logger.info(AppInfo.getName() + " version " + BuildInfo.getInstance().getVersion());
        logSystemInfo();
        logger.info("application root: " + paths.getApplicationRoot());
        logger.info("defaults root   : " + paths.getDefaultsRoot());
        logger.info("settings root   : " + paths.getSettingsRoot());
        logger.info(".app directory  : " + paths.getAppDirectory());
    }

    private void configureLogging(File settingsRoot, ExecutorConfig taskQueue) throws FileNotFoundException {
        // Crash-report handling is set up first, so errors during the rest of logging setup can be
        // reported.
        BugFile.initialize(settingsRoot, new CrashReportHandler(this, taskQueue));

        GuiThread.setErrorHandler(new GuiErrorHandler(this, taskQueue));
        AbstractOperation.setOutputFormat(TextEncodings.DEFAULT);
        final Logger2 diagnosticsLogger = LoggerFactory.getLogger("norterex.system");
        logEnvironment(diagnosticsLogger);
        LogSetup.initialize();
        setupSshLibraryLogging();
    }

    private void setupSshLibraryLogging() {
        // These static fields of the SSH library turn its logging on and send it through an
        // adapter bound to this launcher.
        Logger.enabled = true;
        Logger.logger = new SshLogAdapter(this);
    }

    private void addLibraryPaths(AppPaths paths) {
        // On macOS no extra paths are registered. Other platforms add the application root, lib
        // and bin, and non-release builds also add a source-tree lib path.
        if (Platform.isMacOS()) {
            return;
        }

        File root = paths.getApplicationRoot();
        ClassPathRegistry registry = ClassPathRegistry.getInstance();
        registry.addPath(root);
        registry.addPath(new File(root, "lib"));
        registry.addPath(new File(root, "bin"));

        if (!OsFlags.isRelease()) {
            registry.addPath(new File(root, "src/base/components/file/lib"));
        }
    }

    private LicenseSource initializeLicensing(AppPaths paths, LicenseStore licenseStore, LicenseRequester requester, StartupSession session, ExecutorConfig taskQueue, NotificationManager notificationManager, boolean[] showJustInstalledWelcomePage) {
        SessionSettings prefs = session.getSettings();
        LicenseType licenseType = prefs.getLicenseType();

        BuildInfo buildInfo = BuildInfo.getInstance();
        LicenseInfo productInfo;
        LicenseCheckResult clc;

        // The license is checked with the stored license type. clc keeps this first result, even
        // after the dialog below.
        clc = licenseStore.checkLicense(licenseType, true);
        LicenseSourceImpl licenseSource = new LicenseSourceImpl(licenseStore);
        if (clc.requiresLicense()) {
            boolean newInstall = licenseType.isNewInstallation();
            LicenseDialog licenseHandler = new LicenseDialog(this, newInstall, licenseStore, paths, prefs, session, licenseSource, taskQueue, buildInfo, clc, licenseType, requester);
            boolean success = licenseHandler.show();

            // The process exits with status 1 if the dialog fails or a fresh check still requires
            // a license.
            if (!success || licenseStore.checkLicense(licenseType, true).requiresLicense()) {
                GuiThread.dispose();
                System.exit(1);
            }
            // The welcome-page flag is set only for new installs in non-debug builds. It follows
            // setup.showWelcomePage, which defaults to true.
            if (newInstall && !BuildInfo.getInstance().isDebug()) {
                showJustInstalledWelcomePage[0] = Config2.getBoolean("setup.showWelcomePage", true);
            }
        }

        // The session is reloaded before any license-dependent settings are read below.
        session.reload();

        productInfo = licenseStore.getLicense();

        // If the license allows updates, an update action of NONE is raised to DOWNLOAD. Any other
        // chosen action is kept.
        if (productInfo.allowsUpdates()) {
            if (session.getSettings().getUpdateSettings().getAction() == UpdateCheckAction.NONE) {
                session.getSettings().getUpdateSettings().setAction(UpdateCheckAction.DOWNLOAD);
            }
        }

        publishLicenseProperties(productInfo);
        checkLicenseExpiry(productInfo, licenseSource, notificationManager);
        checkVersionExpiry(productInfo, licenseType, notificationManager);
        // The original clc from before any dialog is passed here, not the result of the later
        // re-check.
        reportLicenseState(buildInfo, clc, licenseSource, notificationManager);
        return licenseSource;
    }

    private void publishLicenseProperties(LicenseInfo productInfo) {
        PropertyMap licenseProps = productInfo.getProperties();
        String name = PropertyKeys.getNameKey();
        String value = licenseProps.get(name);
        // Each value becomes a system property named prefix + '.' + key, with a missing value
        // stored as an empty string.
        System.setProperty(PropertyKeys.getSystemPropertyPrefix() + '.' + name, Text.nullToEmpty(value));
        String name2 = PropertyKeys.getEmailKey();
        String value2 = licenseProps.get(name2);
        System.setProperty(PropertyKeys.getSystemPropertyPrefix() + '.' + name2, Text.nullToEmpty(value2));
        String name4 = PropertyKeys.getCompanyKey();
        String value4 = licenseProps.get(name4);
        String valueShort = licenseProps.get(PropertyKeys.getCompanyShortKey());
        // For the company property, the short name wins when present. Otherwise the full name is
        // used, or an empty string.
        value4 = valueShort != null ? valueShort : Text.nullToEmpty(value4);
        System.setProperty(PropertyKeys.getSystemPropertyPrefix() + '.' + name4, value4);
        String id = productInfo.getId();

        // only a prefix of the license id is exposed
        int i = id.indexOf('-', 24);
        // indexOf searches from index 24, so i is -1 or at least 24. For example, with a '-' at
        // index 28, the first 28 characters are kept and "..." is appended. With no such dash, at
        // most 32 characters are kept.
        String visiblePart = i > 0 ? id.substring(0, i) : Text.safeSubstring(id, 0, 32);
        System.setProperty(PropertyKeys.getSystemPropertyPrefix() + ".Id", visiblePart + "...");
    }

    private void checkVersionExpiry(LicenseInfo productInfo, LicenseType licenseType, NotificationManager notificationManager) {
        // Version expiry applies only to non-commercial licenses whose type does not match the
        // stored license type.
        if (!productInfo.isCommercial() && !LicenseType.matches(licenseType, productInfo)) {
            BuildInfo buildInfo = BuildInfo.getInstance();
            // isExpired(true) leads to a blocking dialog with a close button. Failing that,
            // isExpired(false) only publishes a warning notification and startup goes on.
            if (buildInfo.isExpired(true)) {
                showExpiredDialog("Version Expired", "This version of " + AppInfo.getName() + " has expired for non-commercial use.", "Please use the most recent version from www.vendor.example.", buildInfo.getDownloadUrl(), true);
            } else if (buildInfo.isExpired(false)) {
                notificationManager.publish(new OutdatedVersionNotification(this, "too-old", null, "Please install the most recent version of " + AppInfo.getName() + ".", Severity.WARNING, null, false, buildInfo));
            }
        }
    }

    private void showStartupDialog(StartupContext context, @NotNull Display display) {
        // The startup dialog exists only on macOS. Other platforms return at once.
        if (!Platform.isMacOS()) {
            return;
        }

        ProgressMonitor mf = GuiThread.getInstance().getParentWindow();
        StartupDialogModel startupDialogModel = new StartupDialogModel(context.getStartupState(), mf);

        new StartupDialog(this, context, mf, startupDialogModel).open(AppInfo.getName(), context.getApplication().getTrayIconHandle(), display);
    }

    void initUpdater(StartupContext context) {
        TrayIconHandle trayIconHandle = context.getApplication().getTrayIconHandle();
        // The tray notifier uses the tray mode from the session settings and the context's tray
        // actions. Its tooltip is the app name plus the short version.
        TrayIcon trayNotifier = TrayIconFactory.createTrayNotifier(context.getSession().getSettings().getTraySettings().getMode(), trayIconHandle, AppWindows.getTrayImage(), null, context.getTrayActions());
        trayNotifier.setTooltip(AppInfo.getName() + ' ' + BuildInfo.getInstance().getShortVersion());
        trayNotifier.addClickListener(new TrayClickListener(this, context));
    }

    private void checkBetaExpiry() {
        if (BuildInfo.getInstance().isBetaExpired()) {
            // No close button is offered here, so showExpiredDialog always exits with status -1
            // once the dialog returns.
            showExpiredDialog("Beta Version Expired", "This beta version expired.", "Please download and install a new one or a release version.", "http://www.vendor.example/norterex/early-access", false);
        }
    }

    private boolean shouldContinueStartup(@NotNull StartupContext context, @NotNull Runnable startupAction, Boolean updateFailed, @NotNull ProgressMonitor progress) {
        InstallationUpdater installationUpdater = new InstallationUpdater(context.getTaskQueue());
        // An installed upgrade is checked first, then a downloaded one. Either takes over
        // startupAction and stops normal startup.
        if (installationUpdater.upgradeInstalled(context.getUpdateState().getInstalledUpgrade(), startupAction, progress)) {
            return false;
        }
        if (installationUpdater.upgradeDownloaded(new UpdateChecker(new InstallationInfo(BuildInfo.getInstance().getShortVersion(), BuildInfo.getInstance().getBuildNumber()), context.getSession().getSettings().getProxySettings(), context.getTaskQueue(), new PullRequestNumber(null, null)), startupAction, progress)) {
            return false;
        }

        context.setUpdateFailed(updateFailed);
        return true;
    }

    private void showExpiredDialog(final String title, final String header, final String message, final String url, final boolean addCloseButton) {
        final boolean[] clicked = new boolean[1];
        new ExpiredDialog(this, title, header, url, addCloseButton, message, clicked).show();

        // The dialog records a click in clicked[0]. The process continues only if a close button
        // was offered and clicked[0] became true. Any other case disposes the GUI and exits with
        // status -1.
        if (!addCloseButton || !clicked[0]) {
            GuiThread.dispose();
            System.exit(-1);
        }
    }

    private void configureJgit() {
        WindowCacheConfig config = new WindowCacheConfig();
        // The threshold is in MiB, read from three alternative keys where the first one set wins.
        // The default of 200 gives 200 * 1024 * 1024 = 209715200 bytes.
        config.setStreamFileThreshold(Config2.getInt("core.jgit.streamFileThreshold", 0, Integer.MAX_VALUE, Config2.getInt("core.jgit.streamFileTreshold", 0, Integer.MAX_VALUE, Config2.getInt("core.jgit.stream-file-treshold", 0, Integer.MAX_VALUE, 200))) * 1024 * 1024);

        // The jgit.debugOpenPacks property is set only in non-release builds, and before the cache
        // config is installed.
        final boolean debugOpenPacks = !OsFlags.isRelease();
        if (debugOpenPacks) {
            System.setProperty("jgit.debugOpenPacks", "true");
        }
        config.install();
        GitSshReader.install();

        // jgit 5.13 has no global limit: RenameDetector.setBigFileThreshold is set per detector
        // RenameDetector.setFileSizeLimit(Config2.getInt("core.jgit.similarityFileSizeLimit", 0, Integer.MAX_VALUE, Config2.getInt("core.jgit.similarity-file-size-limit", 0, Integer.MAX_VALUE, 1000000 /* 1MB */)));
    }

    private void loadUserIdentity(StartupSession session) {
        Logger2 log = LoggerFactory.getLogger("norterex.startup");

        try {
            // The git user.email is read first. A null value, or an IOException or
            // ConfigInvalidException, falls through to the Mercurial config.
            String email = GitUserConfig.load(GitFileSystems.create(session.getSettings().getGitEnvironment().getGitExecutable())).getString("user", null, "email");
            if (email != null) {
                AppInfo.setUserEmail(email);
                return;
            }
        } catch (IOException | ConfigInvalidException e) {
            log.error("error loading user config", e);
        }

        ConfigFile hgConfig = new ConfigFile(new BasicSessionContext(new HgLogFacility()));
        try {
            hgConfig.addLocation(Internals.getUserConfigurationFileToWrite(new BasicSessionContext(null, null)));
            String userName = hgConfig.getString("ui", "username", null);
            if (userName != null) {
                int openAngle = userName.indexOf('<');
                int closeAngle = userName.indexOf('>');
                // An email is taken only when ui.username holds exactly one '<' and one '>', with
                // '<' first. For example, "name <addr>" gives "addr". Blank text inside the
                // brackets sets nothing.
                if (openAngle >= 0 && closeAngle >= 0 && userName.lastIndexOf('<') == openAngle && userName.lastIndexOf('>') == closeAngle && openAngle <= closeAngle) {
                    String email = Text.trimToNull(userName.substring(openAngle + 1, closeAngle));
                    if (email != null) {
                        AppInfo.setUserEmail(email);
                    }
                }
            }
        } catch (HgIOException e) {
            log.error("error loading user config", e);
        }
    }

    /**
     * SneakyThrows lets the FileNotFoundException from opening connection.log propagate without
     * being declared.
     */
    @SneakyThrows
    private void configureSvn(AppPaths paths) {
        // Connection logging follows defaultConnectionLogging. If that is unset, it uses the
        // hyphenated key, and if both are unset, it is on only in debug builds.
        boolean writeConnectionLogs = Config2.getBoolean("defaultConnectionLogging", Config2.getBoolean("default-connection-logging", BuildInfo.getInstance().isDebug()));
        Logger2 svnkitLogger = LoggerFactory.getLogger("norterex.svn");
        // FileOutputStream without the append flag truncates connection.log on each start.
        PrintStream connectionLogger = writeConnectionLogs ? new PrintStream(new FileOutputStream(new File(paths.getSettingsRoot(), "connection.log"))) : null;
        SvnKitLogging.setup(new SvnLogAdapter(this, svnkitLogger), connectionLogger);
        if (connectionLogger != null) {
            addLogStream(new PrintStreamLogger(connectionLogger, TextEncodings.DEFAULT));
            connectionLogger.flush();
        }

        // The HTTP auth method list is set only when the svnkit.http.methods property is not
        // already configured.
        if (Config2.getProperty("svnkit.http.methods") == null) {
            System.setProperty("svnkit.http.methods", "Basic,NTLM,Digest,Negotiate");
        }

        if (!Config2.getBoolean("debug.svn.skipCloneGeneratedFileCheck", false)) {
            SvnHelper.enableGeneratedFileCheck();
        }

        IHTTPConnectionFactory connectionFactory = IHTTPConnectionFactory.DEFAULT;
        //noinspection deprecation
        DAVRepositoryFactory.setup(new DavConnectionFactory(this, connectionFactory));

        // The default is 128 * 1024 = 131072, clamped to 0..Integer.MAX_VALUE.
        int gitAttributesSizeThreshold = Config2.getInt("svn.gitAttributesSizeThreshold", 0, Integer.MAX_VALUE, 128 /*Kb*/ * 1024);
        SvnSettings.setGitAttributesSizeThreshold(gitAttributesSizeThreshold);

        // The user agent is the product version, then "-", then the build date in epoch
        // milliseconds.
        SvnClientInfo.setUserAgent(BuildInfo.getInstance().getProductVersion() + "-" + BuildInfo.getInstance().getBuildDate().getTime());
    }

    private void disableSslVerify() {
        // Verification is changed only when http.ssl.noVerify is true. It defaults to false.
        if (Config2.getBoolean("http.ssl.noVerify", false)) {
            SslConfig.disableVerification();
        }
    }

    private void configureSshLogging(AppPaths paths) throws FileNotFoundException {
        // Unlike configureSvn, the default here is on for debug or non-release builds, and there
        // is no hyphenated fallback key.
        boolean writeConnectionLogs = Config2.getBoolean("defaultConnectionLogging", BuildInfo.getInstance().isDebug() || !OsFlags.isRelease());
        // git-ssh.log in the settings root is truncated on each start when logging is on.
        // Otherwise the SSH logger gets null.
        PrintStream connectionLogger = writeConnectionLogs ? new PrintStream(new FileOutputStream(new File(paths.getSettingsRoot(), "git-ssh.log"))) : null;
        com.miratra.dvcs.transport.ssh.SshLogging.setLogStream(connectionLogger);
        if (connectionLogger != null) {
            addLogStream(new PrintStreamLogger(connectionLogger, TextEncodings.DEFAULT));
            connectionLogger.flush();
        }
    }

    private void configureAssertions() {
        // Graph assertions are on only in non-release builds.
        TopologicalGraph.setAssertionsEnabled(!OsFlags.isRelease());
    }

    private boolean importLegacySettings(AppPaths paths, File newSettingsDir, LicenseImporter licenseHandler) {
        // Default copies of the settings files are placed first. A versioned import below may then
        // copy over them.
        copyDefaultSettingsFile("accelerators.xml", paths);
        copyDefaultSettingsFile("credentials.xml", paths);
        copyDefaultSettingsFile("hostingProviders.xml", paths);
        copyDefaultSettingsFile("repositories.xml", paths);
        copyDefaultSettingsFile("settings.xml", paths);
        copyDefaultSettingsFile("tools.xml", paths);
        copyDefaultSettingsFile("ui-config.xml", paths);
        copyDefaultSettingsFile("ui-settings.xml", paths);
        // Older directories are tried from newest to oldest, and || stops at the first one that
        // exists. For example, with "6" missing and "5" present, only "5" is imported.
        return importSettingsFrom(new File(defaultRoot,"6"), newSettingsDir, licenseHandler) || importSettingsFrom(new File(defaultRoot, "5"), newSettingsDir, licenseHandler) || importSettingsFrom(new File(defaultRoot,"4.6"), newSettingsDir, licenseHandler) || importSettingsFrom(new File(defaultRoot,"4.5"), newSettingsDir, licenseHandler) || importSettingsFrom(new File(defaultRoot, "4"), newSettingsDir, licenseHandler) || importSettingsFrom(new File(defaultRoot, "3"), newSettingsDir, licenseHandler);
    }

    private boolean importSettingsFrom(File oldSettingsDir, File newSettingsDir, LicenseImporter licenseHandler) {
        // A missing directory returns false, so the caller goes on to the next older version.
        if (!oldSettingsDir.isDirectory()) {
            return false;
        }

        copySettingsFile("passwords", oldSettingsDir, newSettingsDir);
        copySettingsFile("accelerators.xml", oldSettingsDir, newSettingsDir);
        copySettingsFile("credentials.xml", oldSettingsDir, newSettingsDir);
        copySettingsFile("hostingProviders.xml", oldSettingsDir, newSettingsDir);
        copySettingsFile("projects.xml", oldSettingsDir, newSettingsDir);
        copySettingsFile("repositories.xml", oldSettingsDir, newSettingsDir);
        copySettingsFile("repository-cache.xml", oldSettingsDir, newSettingsDir);
        copySettingsFile("settings.xml", oldSettingsDir, newSettingsDir);
        copySettingsFile("tools.xml", oldSettingsDir, newSettingsDir);
        copySettingsFile("ui-config.xml", oldSettingsDir, newSettingsDir);
        copySettingsFile("ui-settings.xml", oldSettingsDir, newSettingsDir);

        // The license is imported last, after the settings files have been copied.
        importLicenseFile(oldSettingsDir, licenseHandler);
        return true;
    }

    private void importLicenseFile(File oldDir, LicenseImporter licenseHandler) {
        try {
            File oldLicenseFile = new File(oldDir, "license");
            if (licenseHandler.canImport(oldLicenseFile)) {
                licenseHandler.importLicense(oldLicenseFile);
            }
        } catch (IOException | SettingsException e) {
            // NOP
        }
    }

    private void scheduleTask(StartupSession session, NotificationManager notificationManager, TaskQueue2 taskQueue) {
        final SessionSettings prefs = session.getSettings();
        taskQueue.schedule(new VersionChangeHandler(this, prefs, taskQueue, notificationManager, session));
    }

    private static VariableMap createPathVariables(AppPaths paths) {
        VariableMapImpl variableMap = new VariableMapImpl();
        variableMap.put("${norterex.install}", paths.getApplicationRoot());
        variableMap.put("${norterex.settings}", paths.getSettingsRoot());
        File appRoot = paths.getAppDirectory();
        // The app directory can be null, and then its placeholder is left out. "~" always maps to
        // the user home.
        if (appRoot != null) {
            variableMap.put("${norterex.app}", appRoot);
        }
        variableMap.put("~", Config2.userHome);
        return variableMap;
    }

    private static void convertRootSettings(RootSettings rootSettings, GitEnvironment environment, Logger2 log) {
        FS fs = GitFileSystems.create(environment.getGitExecutable());

        // GitSetup.prepare runs before any repository config is opened or written.
        GitSetup.prepare();

        for (RootEntry rootEntry : rootSettings.getRoots()) {
            // Only local root entries are converted. Directories without a settings model are
            // skipped.
            if (!(rootEntry instanceof LocalRootEntry)) {
                continue;
            }

            for (File directory : (Iterable<File>) rootEntry.getDirectories()) {
                SettingsModel settingsModel = rootSettings.getRepositorySettings().getEntry(directory).getState().getSettingsModel();
                if (settingsModel == null) {
                    continue;
                }

                try {
                    GitSettingsWriter gitConfig = GitSettingsWriter.open(directory, fs);
                    gitConfig.apply(settingsModel);
                    log.info("Converting root settings for " + directory + " to .git/norterex.config");
                    gitConfig.save(false);
                } catch (RepositoryException e) {
                    log.warn(e.getMessage());
                }
            }
        }
    }

    private static void logEnvironment(Logger2 log) {
        EnvironmentDump.logSystemProperties(log, LogLevels.DEFAULT);
        log.info("Environment variables:");
        EnvironmentDump.logEnvironmentVariables(log, LogLevels.DEFAULT);
        EnvironmentDump.logClassPath(LauncherMain.class.getClassLoader(), log, LogLevels.DEFAULT);
        // Bytes become whole MiB by integer division. For example, 4294967296 bytes is logged as
        // "4096m".
        log.info("Max memory: " + Runtime.getRuntime().maxMemory() / 1024 / 1024 + "m");
        log.info("Max processors: " + Runtime.getRuntime().availableProcessors());
    }

    static void registerList(List keys, ExecutorConfig taskQueue, SessionSettings prefs) {
        // Credential registration is handed to the task queue rather than run on the calling
        // thread.
        taskQueue.execute(new CredentialRegistration(keys, prefs));
    }
}
