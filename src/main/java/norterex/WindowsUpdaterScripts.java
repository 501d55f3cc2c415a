/*
 * Provides the Windows steps of an update. The JRE sits in a relative jre directory. Its archive
 * is an executable that is run with x and -o<target> to unpack itself. The launcher is a batch
 * file that runs java.exe and records a failure line when errorlevel is non-zero. runElevated
 * copies the elevate.exe entry named in the control file from sourceDir into tempDir and starts it
 * through ShellExecute with the launcher path as its argument. A failed launch is turned into a
 * cancellation.
 */
package norterex;

import com.miratra.q.swt.win.ShellExecute32;
import com.miratra.q.swt.win.ShellExecute64;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Arrays;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class WindowsUpdaterScripts implements JreUpdaterScripts {
    @Override
    public FilePath getJreDirectory() {
        final FilePath path = FilePath.of("jre");
        if (path == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
        }
        return path;
    }
    
    @Override
    public File createJreArchive(@NotNull final File tempDir) throws IOException {
        if (tempDir == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // The .exe suffix is needed because extractJre runs this file itself as the program.
        return File.createTempFile("sy-jre", ".exe", tempDir);
    }
    
    @Override
    public void extractJre(@NotNull final File archive, @NotNull final File targetDir, @NotNull final ExecutorConfig executorConfig) throws ProcessExecutionException {
        if (archive == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (targetDir == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (executorConfig == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
        // -o and the directory form a single argument with no space between them, e.g.
        // -oC:\Temp\jre.
        ProcessRunner.execute(Arrays.asList(archive.getAbsolutePath(), "x", "-o" + targetDir.getAbsolutePath()), "updater", executorConfig);
    }
    
    @Override
    public File createLauncher(final String javaArguments, @Nullable final File restartFile, @NotNull final File applicationDir, @NotNull final File jreDir, @NotNull final File tempDir, @NotNull final File failureFile, @NotNull final File logFile) throws IOException {
        if (javaArguments == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (applicationDir == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
        if (jreDir == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        }
        if (tempDir == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
        }
        if (failureFile == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
        }
        if (logFile == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "6"));
        }
        // A null restart file is treated as the elevated case; it only changes the failure tag
        // from direct to elevated.
        final boolean elevated = restartFile == null;
        // The .bat suffix lets Windows run the file as a batch script, so no executable flag is
        // set.
        final File launcherFile = File.createTempFile("sy-launcher", ".bat", tempDir);
        final PrintWriter printWriter = new PrintWriter(new FileWriter(launcherFile));
        Throwable primary = null;
        try {
            // Output and errors of java.exe go to logFile. File resolves bin/java.exe against
            // jreDir.
            printWriter.println('\"' + new File(jreDir, "bin/java.exe").getAbsolutePath() + "\" " + javaArguments + " > \"" + logFile.getAbsolutePath() + "\" 2>&1");
            // %errorlevel% is expanded when this line is read, after java.exe has finished, so it
            // holds java's exit code. A non-zero value writes a line such as
            // java,1,elevated,<build> to the failure file. The batch file then exits 0 either way.
            printWriter.println("IF NOT %errorlevel% == 0 ECHO java,%errorlevel%," + (elevated ? "elevated" : "direct") + ',' + UpdateContext.getBuildNumber() + " > \"" + failureFile.getAbsolutePath() + '\"');
            printWriter.println("EXIT /B 0");
        }
        catch (Throwable thrown) {
            primary = thrown;
            throw thrown;
        }
        finally {
            if (printWriter != null) {
                if (primary != null) {
                    try {
                        printWriter.close();
                    }
                    catch (Throwable suppressed) {
                        primary.addSuppressed(suppressed);
                    }
                }
                else {
                    printWriter.close();
                }
            }
        }
        if (launcherFile == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
        }
        return launcherFile;
    }
    
    /**
     * This method returns as soon as ShellExecute has started elevate.exe. controlFile must be
     * non-null because findEntry is called on it without a check.
     */
    @Override
    public void runElevated(@NotNull final File launcherFile, @NotNull final File restartFile, @NotNull final File applicationDir, @NotNull final File tempDir, @NotNull final File failureFile, final File outputFile, final File errorFile, final ControlFile controlFile, final File sourceDir) throws IOException {
        if (launcherFile == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (restartFile == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (applicationDir == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
        if (tempDir == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        }
        if (failureFile == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
        }
        // The control file maps the path bin/elevate.exe to a stored file name. A missing entry,
        // or one without a name, is reported as a damaged installation source.
        final ControlFileEntry entry = controlFile.findEntry(FilePath.of("bin/elevate.exe"));
        if (entry == null || entry.getFileName() == null) {
            throw new UpdateFailedException("Installation source damaged.", "jre not found", "Could not find 'bin/elevate.exe'-entry in control file.", null, false);
        }
        // Uses the fixed name UPDATER_PREFIX.exe in tempDir. If a file of that name already
        // exists, it falls back to a unique temp name with the same prefix, so that file is not
        // overwritten.
        File elevateExe = new File(tempDir, InstallationUpdater.UPDATER_PREFIX + ".exe");
        if (elevateExe.isFile()) {
            elevateExe = File.createTempFile(InstallationUpdater.UPDATER_PREFIX, ".exe", tempDir);
        }
        // The copy is read from sourceDir under the name stored in the control-file entry.
        FileUtil.copyFile(new File(sourceDir, Assert.notNull(entry.getFileName())), elevateExe);
        final String elevatePath = elevateExe.getAbsolutePath();
        String launcherPath = launcherFile.getAbsolutePath();
        // quote the launcher path if it contains a space
        if (launcherPath.indexOf(32) >= 0) {
            launcherPath = '\"' + launcherPath + '\"';
        }
        final String workingDir = tempDir.getAbsolutePath();
        // Logs the working directory, the elevate.exe path and the argument at warn level, so the
        // exact command appears in the log.
        UpdateContext.getLog().warn("Executing (ShellExecute) [" + workingDir + "] " + elevatePath + ' ' + launcherPath);
        InstallationUpdater.showLaunchCommand(elevatePath);
        // Picks the ShellExecute binding that matches the JVM's bitness.
        final boolean is64Bit = Platform.is64Bit();
        boolean launched;
        launched = (is64Bit ? ShellExecute64.shellExecute(elevatePath, launcherPath, workingDir) : ShellExecute32.shellExecute(elevatePath, launcherPath, workingDir));
        // Any false result from ShellExecute is thrown as UpdateCancelledException rather than
        // UpdateFailedException, so callers take their cancel path.
        if (!launched) {
            throw new UpdateCancelledException();
        }
    }
}
