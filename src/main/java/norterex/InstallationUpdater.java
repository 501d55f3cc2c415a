package norterex;

import com.miratra.base.gui.UiThread;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.attribute.GroupPrincipal;
import java.nio.file.attribute.PosixFileAttributeView;
import java.nio.file.attribute.PosixFileAttributes;
import java.nio.file.attribute.UserPrincipal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class InstallationUpdater {

  @NonNls
  @NotNull
  public static final String TITLE =
          AppInfo.getName() + " Installation Update";

  @NonNls
  @NotNull
  public static final String UPDATER_PREFIX =
          AppInfo.getProductId().toLowerCase() + "-updater";

  /**
   * Read once when the class loads and on by default only in DEBUG builds, so a later change to
   * the setting has no effect until restart.
   */
  private static final boolean showConfirmationBeforeExec =
          Config2.getBoolean("installation.showConfirmationBeforeExec",
                             OsFlags.DEBUG);

  /**
   * The context of the application being updated.
   */
  @NotNull
  final ExecutorConfig context;
  /**
   * Chosen once per instance from the platform: Windows, then Mac, and anything else gets the
   * Linux scripts.
   */
  @NotNull
  private final UpdaterScripts strategy;

  /**
   * Cleans up the given updater directory and evaluates the result markers
   * left by the updater.
   *
   * @param logDirectory the target to copy the updater log to
   * @param directory the updater directory
   * @return <ul>
   * <li><code>null</code> no result marker was found</li>
   * <li><code>true</code> the update was marked as successful</li>
   * <li><code>false</code> the update was marked as failed</li>
   * </ul>
   */
  @Nullable
  public static Boolean cleanUpDirectory(
          File logDirectory,
          File directory
  ) {
    if (!directory.isDirectory()) {
      return null;
    }

    // This must run before the loop, because the loop deletes every "sy-" file and would drop
    // failure reports without sending them.
    processFailureFiles(directory);
    Boolean result = null;

    for (File currFile : FileUtil.listChildren(directory)) {
      String name = currFile.getName();

      try {
        if (currFile.isDirectory()) {
          if (name.startsWith("sy-jre") || name.startsWith("sg-jre")) {
            UpdateContext.getLog().info("Cleaning up " + currFile);
            removeStaleFiles(currFile);
          } else if (name.startsWith("swt.tmp")) {
            UpdateContext.getLog().info("Cleaning up " + currFile);
            deleteSwtLibraries(currFile);
          }
        } else if (currFile.isFile()) {
          // A failed marker always wins: it overwrites an earlier true, and once result is false a
          // success marker fails this test and is still deleted by the "sy-"/"sg-" branches below.
          if (name.equals("sy-failed") || name.equals("sg-failed")) {
            result = false;
            FileUtil.delete(currFile);
          } else if ((name.equals("sy-success") || name.equals("sg-success"))
                  && result == null) {
            result = true;
            FileUtil.delete(currFile);
          } else if (name.equals("sy-log.txt")) {
            UpdateContext.getLog().info("Copying updater log " + currFile + " to " + logDirectory);
            FileUtil.copy(currFile, logDirectory);
            FileUtil.delete(currFile);
          } else if (name.startsWith("sy-") || name.startsWith(UPDATER_PREFIX) || name.startsWith("sy-updater")) {
            UpdateContext.getLog().info("Cleaning up " + currFile);
            FileUtil.delete(currFile);
          } else if (name.startsWith("sg-") || name.equals("log4j.updater.properties")) {
            Diagnostics.check();
            UpdateContext.getLog().info("Cleaning up " + currFile);
            FileUtil.delete(currFile);
          }
        }
      } catch (IOException e) {
        UpdateContext.getLog().warn(e.getMessage(), e);
      }
    }

    // The directory is removed only when nothing is left, so leftovers such as a JRE still in use
    // keep it for the next cleanup.
    if (FileUtil.listChildren(directory).isEmpty()) {
      directory.delete();
    }

    return result;
  }

  /**
   * Whether an update has left its updater directory (markers, logs) below the given update root.
   */
  public static boolean hasPendingUpdate(File updateRoot) {
    return !FileUtil.listChildren(getUpdaterDirectory(updateRoot)).isEmpty();
  }

  /**
   * Returns the updater directory for an installation at the given directory.
   */
  public static File getUpdaterDirectory(File path) {
    return new File(path, "updater");
  }

  /**
   * Writes an exception report to the updater directory.
   */
  public static void writeFailureReport(
          @NotNull String message,
          @NotNull File updaterDirectory,
          @Nullable Exception e) {
    try {
      // The "sy-failure-" prefix is what processFailureFiles looks for. An empty suffix gives no
      // extension.
      File failureFile = File.createTempFile("sy-failure-", "", updaterDirectory);
      try (Writer writer = new OutputStreamWriter(
              new FileOutputStream(failureFile),
              StandardCharsets.UTF_8)) {
        // The report starts with "UPDATER", so processFailureFiles sends it without adding another
        // prefix.
        writer.write("UPDATER: build=" + UpdateContext.getBuildNumber() + "\n");
        final InstallationException modalException = new InstallationException(
                message, message, "", e, false);
        BugFile.writeStackTrace(modalException, writer, null,
                                UpdateContext.getLog());
      }
    } catch (IOException ie) {
      UpdateContext.getLog().error(ie.getMessage(), ie);
    }
  }

  /**
   * Recursively sets the owner and group for the given file or directory.
   */
  public static void setOwnership(
          File file,
          UserPrincipal owner,
          GroupPrincipal group,
          boolean skipOnError) throws IOException {
    // owner and group must be non-null, since their names are logged before any change.
    UpdateContext.getLog().info("Setting owner=" + owner.getName() + " and group=" + group.getName() + " to " + file);

    // The given file always comes first, then everything below it when it is a directory.
    List<File> filesToChange = new ArrayList<>();
    filesToChange.add(file);
    if (file.isDirectory()) {
      filesToChange.addAll(FileUtil.listTree(file, true));
    }

    for (File fileToChange : filesToChange) {
      UpdateContext.getLog().info(" to file '" + fileToChange + "'");

      try {
        PosixFileAttributeView view =
                Files.getFileAttributeView(fileToChange.toPath(), PosixFileAttributeView.class);

        view.setOwner(owner);
        view.setGroup(group);
      } catch (IOException e) {
        // With skipOnError, a failing entry is only logged and the remaining entries are still
        // changed.
        if (skipOnError) {
          UpdateContext.getLog().warn(e.getMessage());
        } else {
          throw e;
        }
      }
    }
  }

  /**
   * Marks the update as successful, ie. removes any potential existing
   * 'sy-failed'- and 'sg-failed'-files and creates 'sy-success' in the
   * given directory.
   */
  public static void markUpdateSuccess(File directory) throws IOException {
    if (!directory.isDirectory()) {
      return;
    }
    // Failed markers are removed first because cleanUpDirectory lets any failed marker override a
    // success marker.
    File failedFile = new File(directory, "sy-failed");
    FileUtil.delete(failedFile);
    FileUtil.delete(new File(directory, "sg-failed"));
    File successFile = new File(directory, "sy-success");
    successFile.createNewFile();
  }

  /**
   * Checks whether the 'sy-check-elevation' marker exists in the updater
   * directory of the given installation and deletes it if so.
   *
   * @return <code>true</code> if the marker existed
   */
  public static boolean consumeElevationCheck(File applicationDirectory) throws IOException {
    File file = new File(getUpdaterDirectory(applicationDirectory), "sy-check-elevation");
    // Only runUpdate creates this marker, on Windows when elevation was needed.
    boolean elevated = file.isFile();
    if (elevated) {
      FileUtil.delete(file);
    }
    return elevated;
  }

  /**
   * Creates a new updater.
   *
   * @param context the application for which updates will be performed
   */
  public InstallationUpdater(
          @NotNull ExecutorConfig context) {
    this.context = context;

    if (Platform.isWindows()) {
      strategy = new WindowsUpdaterScripts();
    } else if (Platform.isMac()) {
      strategy = new MacUpdaterScripts();
    } else {
      strategy = new LinuxUpdaterScripts();
    }
  }

  /**
   * Launches the updater.
   * <p>
   * Checks upfront whether the current thread is the UI thread.
   *
   * @param directory the directory which should be updated.
   * @param buildNumber the build of the update
   * @param majorVersion the major version of the update
   * @throws InstallationException if the updater could not be launched
   */
  public void performUpdate(
          @NotNull File directory,
          int buildNumber,
          @NonNls String majorVersion,
          @NotNull StatusCallback callback) throws InstallationException {
    UiThread.assertUiThread();
    try {
      runUpdate(directory, buildNumber, majorVersion, callback);
    } catch (final UpdateCancelledException ex) {
      throw ex;
    } catch (InstallationException ex) {
      BugFile.setDebugging(false);
      // Expected outcomes, such as an installation that is already up to date, are not reported as
      // bugs.
      if (!ex.isExpected()) {
        BugFile.getInstance().sendStackTrace(ex);
      }
      throw ex;
    }
  }

  /**
   * If an upgrade has been downloaded it asks the user whether to upgrade now.
   */
  public boolean upgradeDownloaded(
          @NotNull UpdateChecker updateChecker,
          @NotNull Runnable success,
          @NotNull ProgressMonitor parent) {
    UiThread.assertUiThread();

    PullRequestNumber download = updateChecker.getPendingUpgrade();
    // null means no upgrade has been downloaded, and the user is not asked.
    if (download == null) {
      return false;
    }
    if (!new UpgradePrompt(this, download, parent).show()) {
      return false;
    }

    return updateChecker.resumeUpgrade(new UpdateProgressListener(
            this,
            success,
            parent,
            updateChecker));
  }

  /**
   * On macOS (or if forced by the debug setting) checks whether the installed
   * build is older than 4124 and, if so, informs the user and schedules the upgrade.
   */
  public boolean upgradeInstalled(
          @NotNull InstallationInfo installationInfo,
          @NotNull Runnable success,
          @NotNull ProgressMonitor parent) {
    UiThread.assertUiThread();

    boolean forceUpgrade = Config2.getBoolean("debug.forceUpgradeRequired", false);
    // Off macOS this only runs when debug.forceUpgradeRequired is set.
    if (!Platform.isMac() && !forceUpgrade) {
      return false;
    }

    File appBundleOrDirectory = OsFlags.isDevelopmentMode()
            ? new File("D:\\smartgit-6.5\\.temp\\smartgit-6.1-clean-portable")
            : AppPaths.getInstallationRoot();

    // installed builds from 4124 on need no upgrade here
    try {
      BuildInfo installedBuildInformation = UpdatePaths.readBuildInfo(appBundleOrDirectory);
      Integer buildNumber = installedBuildInformation.getBuildNumber();
      // An unknown installed build (null) is treated as needing the upgrade.
      if (buildNumber != null && buildNumber >= 4124) {
        return false;
      }
    } catch (IOException e) {
      // If the build info is unreadable, the user only sees the broken-install prompt and nothing
      // is scheduled.
      Logs.getLogger("norterex.update").error(e.getMessage(), e);
      new BrokenInstallPrompt(this, parent).show();
      return false;
    }

    new UpgradeRequiredPrompt(this, parent).show();

    // The elevated update runs later on the UI thread, after the prompt. Returning true means it
    // was scheduled.
    UiThread.asyncExec(new ElevatedUpdateRunner(
            this,
            appBundleOrDirectory,
            installationInfo,
            success,
            parent));

    return true;
  }

  /**
   * Prepares the updater directory and launches the updater process.
   *
   * @param directory the directory to update
   * @param buildNumber the build of the update
   * @param majorVersion the major version of the update
   */
  private void runUpdate(
          @NotNull File directory,
          int buildNumber,
          @NotNull String majorVersion,
          @NotNull StatusCallback callback) throws InstallationException {
    UpdateContext.getLog().info("updating '" + directory.getAbsolutePath() + "' to build " + buildNumber + ", major version " + majorVersion);

    // The control file depends on data directory, channel, major version and build.
    File controlFile = UpdatePaths.getControlFileFor(
            UpdatePaths.getVersionDirectory(AppInfo.getDataDirectory(),
                                            AppInfo.getChannel(),
                                            majorVersion),
            buildNumber);
    BuildInfo buildInfo;
    ControlFile control;
    try {
      buildInfo = UpdatePaths.readBuildInfo(directory);
      try (FileInputStream fileInput = new FileInputStream(controlFile)) {
        control = ControlFile.read(fileInput);
      }
    } catch (IOException e) {
      // A failure to read either the build info or the control file is reported as a damaged
      // installation.
      throw new InstallationException("Installation damaged.", "damaged", e.getMessage(), e, false);
    }

    Integer installedBuild = buildInfo.getBuildNumber();
    // The same or an older target build is refused unless FORCE_UPGRADE_TO_SAME_BUILD is set. A
    // null installed build always proceeds. The exception is marked expected, so no bug report is
    // sent.
    if (installedBuild != null && installedBuild >= buildNumber && !UpdateChecker.FORCE_UPGRADE_TO_SAME_BUILD) {
      throw new InstallationException("Installation is already up-to-date.", "up-to-date",
                                        "The installation at '" + directory.getAbsolutePath() + "' is already at build #" + installedBuild + ".",
                                        null, true);
    }
    File baseDir = UpdatePaths.getUpdateRepoDirectory(AppInfo.getDataDirectory(),
                                                  AppInfo.getChannel());
    File versionDir = UpdatePaths.getUpdateRoot(AppInfo.getDataDirectory(),
                                                   AppInfo.getChannel());
    File fileUpdaterDirectory = getUpdaterDirectory(versionDir);

    // This writes the "sy-failed" marker before anything else, so an updater that stops early
    // leaves a failed result for cleanUpDirectory.
    prepareUpdaterDirectory(fileUpdaterDirectory);
    // This is the running JRE by default. It is replaced below by a fresh copy in the updater
    // directory when it lies inside the installation that gets updated.
    File jreDir = new File(System.getProperty("java.home"));
    if (isJreInInstallation(jreDir, directory) && strategy instanceof JreUpdaterScripts) {
      JreUpdaterScripts jreStrategy = (JreUpdaterScripts) strategy;
      // we do not need to update a global jre at all
      // but we should update a local jre
      // so we must extract a new jre from source
      ControlFileEntry jreEntry = control.findEntry(jreStrategy.getJreDirectory());
      if (jreEntry == null) {
        throw new InstallationException("Installation source damaged.", "jre not found", "Could not find 'jre'-entry in control file.", null, false);
      }

      try {
        File archive = jreStrategy.createJreArchive(fileUpdaterDirectory);

        String fileName = jreEntry.getFileName();
        File jreFile = new File(baseDir, fileName);
        if (!jreFile.isFile()) {
          throw new InstallationException("Installation source damaged.", "jre file not found: " + fileName, "Could not find '" + jreFile + "'.", null, false);
        }
        // copy jre file from source dir to updater-dir
        FileUtil.copy(jreFile, archive);

        // extract to a new sy-jre directory
        jreDir = File.createTempFile("sy-jre", "", fileUpdaterDirectory);
        FileUtil.delete(jreDir);
        FileUtil.createDirectories(jreDir);
        jreStrategy.extractJre(archive, jreDir, context);

        // copy control-file
        FileUtil.copy(controlFile, new File(jreDir, "sy-control"));
      } catch (IOException | JreException e) {
        throw new InstallationException("Runtime environment creation failed.", "jre extraction failed", e.getMessage(), e, false);
      }
    }

    try {
      File handleFile = File.createTempFile("sy-handle", "", fileUpdaterDirectory);
      if (!handleFile.isFile()) {
        throw new InstallationException("Could not create handle '" + handleFile.getAbsolutePath() + "'.", "handle file creation failed", "Make sure that the permissions are correct.", null, false);
      }

      // There are two failure files: the modal one goes to the launcher and the unattended one to
      // the elevated run. Both must start empty, because only non-empty failure files are
      // reported.
      File modalFailFile = File.createTempFile("sy-failure-", "", fileUpdaterDirectory);
      if (!modalFailFile.isFile() || modalFailFile.length() != 0) {
        throw new InstallationException("Could not create failure file '" + modalFailFile.getAbsolutePath() + "'.", "failure file creation failed", "Make sure that the permissions are correct.", null, false);
      }
      File unattendedFailFile = File.createTempFile("sy-failure-", "", fileUpdaterDirectory);
      if (!unattendedFailFile.isFile() || unattendedFailFile.length() != 0) {
        throw new InstallationException("Could not create failure file '" + unattendedFailFile.getAbsolutePath() + "'.", "failure file creation failed", "Make sure that the permissions are correct.", null, false);
      }

      /*
       * Copy the updater's classpath to the updater directory.
       */
      Properties updaterProperties = UpdatePaths.getUpdaterProperties();
      // The default jar is added only when the properties do not name one.
      if (!updaterProperties.containsKey("smartboot.additionalJars")) {
        updaterProperties.put("smartboot.additionalJars", "org.eclipse.swt.$G.$P.jar");
      }
      PullRequestNumber classPath = UpdatePaths.resolveClasspath(controlFile, baseDir, updaterProperties);
      StringBuilder classPathBuilder = new StringBuilder();
      if (OsFlags.DEBUG) {
        classPathBuilder.append(System.getProperty("java.class.path"));
        classPathBuilder.append(File.pathSeparatorChar);
      }
      for (File classPath_ : (List<File>) classPath.getSecond()) {
        List<String> split = Strings.split(classPath_.getName(), ".", false);
        String newName = classPath_.getName();
        // A double extension is cut to ".jar", e.g. "foo.jar.pack" splits into ["foo", "jar",
        // "pack"] and is copied as "sy-foo.jar". Other names are kept. The "sy-" prefix lets
        // cleanUpDirectory remove the copies.
        if (split.size() >= 3 && split.get(1).equals("jar")) {
          newName = split.get(0) + "." + split.get(1);
        }
        File updaterClassPathEntry = new File(fileUpdaterDirectory, "sy-" + newName);
        FileUtil.copy(classPath_, updaterClassPathEntry);

        if (classPathBuilder.length() > 0) {
          classPathBuilder.append(File.pathSeparatorChar);
        }
        classPathBuilder.append(updaterClassPathEntry.getAbsolutePath());
      }
      String updaterClassPath = classPathBuilder.toString();

      File logFile = File.createTempFile("sy-log", ".txt", fileUpdaterDirectory);

      File outputFile = File.createTempFile("sy-out", ".txt", fileUpdaterDirectory);
      File errorFile = File.createTempFile("sy-err", ".txt", fileUpdaterDirectory);

      String path = Platform.isAlternateLayout()
                    ? control.getAlternateLauncherPath()
                    : control.getLauncherPath();
      // The launcher path is relative to the installation, e.g. "bin/app" becomes
      // "<directory>/bin/app". A leading "/" is not doubled.
      File javaFile = new File(directory.getAbsolutePath() + (path.startsWith("/")
                                                              ? ""
                                                              : "/") + path);

      // This throws IOException for an installation at the file system root, which ends up as
      // "launcher preparations/execution failed".
      boolean elevate = requiresElevation(directory);
      if (Platform.isWindows() && elevate) {
        new File(fileUpdaterDirectory, "sy-check-elevation").createNewFile();
      }

      String updaterArguments = buildUpdaterArguments(directory, buildNumber, handleFile, updaterClassPath, UpdateContext.getVersionName(), versionDir);
      // When elevating, no launcher path is given here, and runElevated receives javaFile instead.
      File launcherFile = strategy.createLauncher(updaterArguments, elevate ? null : javaFile, directory, jreDir, fileUpdaterDirectory, modalFailFile, logFile);

      callback.setStatus(StatusMessages.text("Waiting for updater-process to start up"));
      if (elevate) {
        strategy.runElevated(launcherFile, javaFile, directory, fileUpdaterDirectory, unattendedFailFile, outputFile, errorFile, control, baseDir);
        // The elevated run is not waited for, only given a fixed 5 seconds to start.
        ExecutorConfig.sleepSeconds(5.0);
      } else {
        // launch the process directly from the launcher
        ProcessBuilder builder = new ProcessBuilder();
        builder.command(launcherFile.getAbsolutePath());
        builder.redirectOutput(outputFile);
        builder.redirectError(errorFile);
        // as cwd, specify updater-directory
        builder.directory(fileUpdaterDirectory);
        Process proc = startUpdaterProcess(builder);
        // This blocks the calling UI thread until the launcher exits. Only the launcher's exit
        // code is checked.
        int rv = proc.waitFor();
        if (rv != 0) {
          UpdateContext.getLog().error("Launcher invocation of '" + launcherFile.getAbsolutePath() + "' failed with result=" + rv);
          throw new InstallationException("Launching updater directly failed.", "launching updater directly failed (" + rv + ")", "The process could not be started.", null, false);
        }
      }

      // process the failure files found in the updater directory
      processFailureFiles(fileUpdaterDirectory);

    } catch (UpdateCancelledException e) {
      // cancelled the install - remove the failure marker
      File failedFile = new File(fileUpdaterDirectory, "sy-failed");
      // Without the failed marker, cleanUpDirectory reports no result instead of a failed update
      // after a cancel.
      failedFile.delete();

      UpdateContext.getLog().info(e.getMessage(), e);

      throw e;
    } catch (InstallationException e) {
      UpdateContext.getLog().info(e.getMessage(), e);

      throw e;
    } catch (LauncherException e) {
      UpdateContext.getLog().info(e.getMessage(), e);

      // The launcher's reason is kept as the short reason of the installation failure.
      throw new InstallationException("Launching updater failed.", e.getReason(), e.getMessage(), e, false);
    } catch (IOException | InterruptedException e) {
      UpdateContext.getLog().error(e.getMessage(), e);

      throw new InstallationException("Launching updater failed.", "launcher preparations/execution failed", e.getMessage(), e, false);
    }
  }

  /**
   * Creates the updater-directory.
   *
   * @throws InstallationException if creation fails
   */
  private static void prepareUpdaterDirectory(File fileUpdaterDirectory) throws InstallationException {
    try {
      FileUtil.createDirectories(fileUpdaterDirectory);

      // assume failed
      File failedFile = new File(fileUpdaterDirectory, "sy-failed");
      // An existing marker is left as is.
      failedFile.createNewFile();
    } catch (IOException e) {
      throw new InstallationException("Could not create updater-directory", "creating updater-directory failed", e.getMessage(), e, false);
    }
  }

  /**
   * Checks whether the given jre is contained in the given installation directory.
   *
   * @param jreDirectory the jre directory
   * @param directory the installation directory
   * @return <code>true</code> if jre is in installation-dir
   */
  private static boolean isJreInInstallation(
          File jreDirectory,
          File directory
  ) {
    UpdateContext.getLog().info("Checking whether JRE '" + jreDirectory + "' is contained in installation '" + directory + "'.");

    // The check starts at the JRE's parent and walks up to the root, e.g. /opt/app/jre is inside
    // /opt/app. A JRE directory equal to the installation itself does not count.
    File jreParent = jreDirectory.getParentFile();
    while (jreParent != null) {
      if (Equality.areEqual(jreParent, directory)) {
        return true;
      }
      jreParent = jreParent.getParentFile();
    }

    return false;
  }

  /**
   * Looks for files starting with 'sy-failure-' inside the given directory and
   * sends any non-empty file as a footprint. Note that all failure files will
   * be deleted.
   *
   * @param directory the directory to be searched
   */
  private static void processFailureFiles(@NotNull File directory) {
    for (File failureFile : FileUtil.listChildren(directory)) {
      String name = failureFile.getName();
      try {
        if (failureFile.isFile() && name.startsWith("sy-failure-")) {
          UpdateContext.getLog().info("Processing failure '" + failureFile + "'.");

          // Empty failure files are deleted without being sent.
          if (failureFile.length() > 0) {
            String report;
            try (FileInputStream fileInput = new FileInputStream(failureFile)) {
              report = new String(FileUtil.readAllBytes(fileInput), StandardCharsets.UTF_8);
            }
            BugFile.setDebugging(false);
            // Updater reports always reach the footprint with a leading "UPDATER" line.
            String footprintPrefix = report.startsWith("UPDATER")
                                     ? ""
                                     : "UPDATER\n";
            BugFile.getInstance().sendFootprint(footprintPrefix + report, -1);
          }

          // If reading fails, the file is not deleted and is retried on the next run.
          FileUtil.delete(failureFile);
        }
      } catch (IOException e) {
        UpdateContext.getLog().warn(e.getMessage(), e);
      }
    }
  }

  /**
   * Checks whether a file can be created in the parent directory of the given
   * installation directory; if not, elevation of privileges is required.
   *
   * @param installationDirectory the installation directory
   * @return <code>true</code> if elevation of privileges is required
   * @throws IOException if the installation directory has no parent directory
   */
  private static boolean requiresElevation(
          File installationDirectory
  ) throws IOException {
    File parentDir = installationDirectory.getParentFile();
    if (parentDir == null) {
      throw new IOException("Can't upgrade installation at file system root '" + installationDirectory + "'.");
    }

    try {
      // Probe: if a temporary file can be created in the parent, and on POSIX given the
      // installation's owner and group, no elevation is needed.
      File tempDirectory = File.createTempFile("norterex-updater", "tmp", parentDir);
      if (tempDirectory.exists()) {
        if (!Platform.isWindows()) {
          PosixFileAttributes attr = Files.readAttributes(installationDirectory.toPath(), PosixFileAttributes.class);
          // Ownership errors are not skipped here, so a failed ownership change means elevation.
          setOwnership(tempDirectory, attr.owner(), attr.group(), false);
        }

        FileUtil.deleteTree(tempDirectory);
        // if this works, we need no elevation
      } else {
        return true;
      }
    } catch (IOException e) {
      // if anything goes wrong, we MUST have elevation
      UpdateContext.getLog().info("Elevation required: " + e.getMessage());
      return true;
    }
    return false;
  }

  /**
   * Removes the files listed in the control file from the given extracted
   * jre-directory. Empty sub-directories are removed as well, and the
   * jre-directory itself if only the control file remains.
   */
  private static void removeStaleFiles(File jreDirectory) throws IOException {
    File controlFile = new File(jreDirectory, "sy-control");
    if (!controlFile.isFile()) {
      controlFile = new File(jreDirectory, "sg-control");
      if (!controlFile.isFile()) {
        UpdateContext.getLog().warn(jreDirectory + " contains no control-file.");
        return;
      }
    }

    ControlFile control;
    try (FileInputStream controlFileInput = new FileInputStream(controlFile)) {
      control = ControlFile.read(controlFileInput);
    }

    // Control file entries are relative to the installation. Only those below the JRE root, which
    // is "Contents/Resources/jre" on Mac, are mapped into the extracted copy, and all others are
    // skipped.
    FilePath jrePath = FilePath.of(Platform.isMac()
                                   ? "Contents/Resources/jre"
                                   : "jre");
    for (ControlFileEntry entry : control.getEntries()) {
      FilePath path = entry.getPath().relativeTo(jrePath);
      if (path == null || path.isAbsolute()) {
        continue;
      }

      File file = new File(jreDirectory, path.toRelativeString());
      try {
        // A file that cannot be deleted is only logged and does not stop the rest.
        FileUtil.delete(file);
      } catch (IOException e) {
        UpdateContext.getLog().warn("Failed to delete " + file, e);
        // ignore
      }
    }

    List<File> files = FileUtil.listRecursive(jreDirectory, Integer.MAX_VALUE);
    Collections.sort(files);
    // In reverse sorted order, children come before their parents, e.g. "jre/lib/x" before
    // "jre/lib", so nested empty directories go in one pass.
    Collections.reverse(files);

    for (File file : files) {
      if (file.isDirectory()) {
        // ignore non-empty directories
        file.delete();
      }
    }

    // check whether jre-directory is now empty
    files = FileUtil.listRecursive(jreDirectory, Integer.MAX_VALUE);

    // This may be "sg-control" as well as "sy-control".
    if (files.size() == 1 && files.get(0).equals(controlFile)) {
      // only found control-file - remove it and the jre-directory
      controlFile.delete();
      jreDirectory.delete();
    }
  }

  /**
   * Deletes all SWT libraries from the given directory, looking for
   * appropriate SWT libraries in all sub-directories, and then the
   * directory itself.
   */
  private static void deleteSwtLibraries(File directory) throws IOException {
    // Only libraries for the current platform are deleted. The final delete fails quietly if
    // anything else remains.
    for (File file : FileUtil.listRecursive(directory, Integer.MAX_VALUE)) {
      if (Platform.isWindows()) {
        if (file.getName().startsWith("swt-") && file.getName().endsWith(".dll")) {
          FileUtil.delete(file);
        }
      } else if (Platform.isMac()) {
        if (file.getName().startsWith("libswt-") && file.getName().endsWith(".jnilib")) {
          FileUtil.delete(file);
        }
      } else {
        if (file.getName().startsWith("libswt-") && file.getName().endsWith(".so")) {
          FileUtil.delete(file);
        }
      }
    }
    directory.delete();
  }

  /**
   * Builds the argument for the updater-process. This method does not
   * check for the correctness of any argument - it is expected that the
   * caller will make sure that all arguments are correct.
   *
   * @param installationDirectory the installation directory
   * @param build                 the build of the update
   * @param handleFile            the handle file
   * @param classPath             the updater's classpath
   * @param majorVersion          passed as first plain argument
   * @param version               the base directory
   * @return the arguments
   */
  private static String buildUpdaterArguments(
          @NotNull File installationDirectory,
          int build,
          @NotNull File handleFile,
          @NotNull String classPath,
          @NotNull String majorVersion,
          @NotNull File version) {
    StringBuilder args = new StringBuilder();
    args.append("-classpath");
    args.append(" ");
    // Values are wrapped in double quotes so that paths with spaces stay one argument.
    args.append("\"").append(classPath).append("\"");

    args.append(" ");
    args.append("-D").append("smartboot.sourceDirectory")
            .append("=")
            .append("\"")
            .append(UpdatePaths.getUpdateRepoDirectory(AppInfo.getDataDirectory(),
                                                       AppInfo.getChannel()))
            .append("\"");

    String configPath = AppPaths.getConfigPropertyKey();
    String configDirectory = Config2.getString(configPath);
    // The config directory is only passed on when one is set.
    if (configDirectory != null) {
      args.append(" ");
      args.append("-D").append(configPath).append("=").append("\"").append(configDirectory).append("\"");
    }

    // The plain arguments have a fixed order: major version, installation directory, build, handle
    // file, base directory.
    args.append(" ");
    args.append(majorVersion);

    // installation dir
    args.append(" ");
    args.append("\"");
    args.append(installationDirectory.getAbsolutePath());
    args.append("\"");

    args.append(" ");
    args.append(build);

    // handle file
    args.append(" ");
    args.append("\"");
    args.append(handleFile.getAbsolutePath());
    args.append("\"");

    // base dir
    args.append(" ");
    args.append("\"");
    args.append(version);
    args.append("\"");

    return args.toString();
  }

  /**
   * Convenience method for starting the updater process. Note that this method
   * shows the exec-confirmation prompt if configured.
   *
   * @param builder the process builder specifying the process to be run
   * @return the process that was started
   * @throws IOException if any error occurs while starting the process
   */
  static Process startUpdaterProcess(
          ProcessBuilder builder
  ) throws IOException {
    FileUtil.logCommand(builder, UpdateContext.getLog());
    // Only the first element of the command is shown, and only when confirmation is configured.
    showLaunchCommand(builder.command().get(0));
    return builder.start();
  }

  /**
   * If configured, displays the execution command for the updater process.
   *
   * @param command the command to be executed
   */
  static void showLaunchCommand(
          String command
  ) {
    if (showConfirmationBeforeExec) {
      new ExecuteCommandPrompt(command).show();
    }
  }
}
