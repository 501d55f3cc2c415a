/*
 * Provides the macOS steps of an update. The JRE sits at the relative path Contents/Resources/jre,
 * and its archive is a .tar.gz unpacked with tar. The launcher is a shell script that runs java
 * and, when a restart file is given, reopens the application. runElevated writes a bash script
 * that runs the launcher with administrator rights through osascript, reopens the application when
 * osascript prints ok and records failures in the failure file. Exit code 126 from that script is
 * turned into a cancellation.
 */
package norterex;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Arrays;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class MacUpdaterScripts implements JreUpdaterScripts {
    @Override
    public FilePath getJreDirectory() {
        final FilePath path = FilePath.of("Contents/Resources/jre");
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
        // Only reserves a uniquely named empty file in tempDir. The .tar.gz suffix matches the
        // format that extractJre unpacks with tar -xzf.
        return File.createTempFile("sy-jre", ".tar.gz", tempDir);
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
        // -xzf decompresses gzip and extracts. -C makes tar change into targetDir first, so
        // entries land relative to it.
        ProcessRunner.execute(Arrays.asList("tar", "-xzf", archive.getAbsolutePath(), "-C", targetDir.getAbsolutePath()), "updater", executorConfig);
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
        // createTempFile gives a unique sy-launcher name with a .sh suffix in tempDir.
        final File launcherFile = File.createTempFile("sy-launcher", ".sh", tempDir);
        final PrintWriter printWriter = new PrintWriter(new FileWriter(launcherFile));
        Throwable primary = null;
        try {
            // -XstartOnFirstThread makes the JVM run main on the process's first thread, which GUI
            // toolkits on macOS need. Java's exit code is neither checked nor recorded in this
            // launcher.
            printWriter.println('\"' + new File(jreDir, "bin/java").getAbsolutePath() + "\" -XstartOnFirstThread " + javaArguments + " > \"" + logFile.getAbsolutePath() + "\" 2>&1");
            // When a restart file is given, the script waits two seconds and reopens
            // applicationDir with open instead of running restartFile. Here the file only acts as
            // a flag.
            if (restartFile != null) {
                printWriter.println("/bin/sleep 2");
                printWriter.println("/usr/bin/open \"" + applicationDir.getAbsolutePath() + "\"");
            }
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
        if (!launcherFile.setExecutable(true)) {
            throw new IOException("Could not set executable-flag for '" + launcherFile.getAbsolutePath() + "'.");
        }
        if (launcherFile == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
        }
        return launcherFile;
    }
    
    /**
     * outputFile is required here as well; errorFile, controlFile and sourceDir are not checked.
     */
    @Override
    public void runElevated(@NotNull final File launcherFile, @NotNull final File restartFile, @NotNull final File applicationDir, @NotNull final File tempDir, @NotNull final File failureFile, @NotNull final File outputFile, final File errorFile, final ControlFile controlFile, final File sourceDir) throws IOException, InterruptedException {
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
        if (outputFile == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
        }
        final File elevationScript = File.createTempFile("sy-elevation", ".sh", tempDir);
        final PrintWriter printWriter = new PrintWriter(new FileWriter(elevationScript));
        Throwable primary = null;
        try {
            // do shell script with administrator privileges asks for an admin password and then
            // runs the inner command as root. The Java escape \\\" becomes \" in the script, which
            // AppleScript reads as a quote inside its string, so the launcher path reaches the
            // inner shell double-quoted. The inner command starts the launcher with & and then
            // echoes ok. 2>&1 captures osascript's error text in $output instead.
            printWriter.println("output=$(/usr/bin/osascript -e 'do shell script \"\\\"" + launcherFile.getAbsolutePath() + "\\\" & echo \\\"ok\\\"\" with administrator privileges' 2>&1)");
            // $output selects one of three outcomes. ok means elevation was granted. Empty is
            // recorded as java,1,<build> and exits 1. Anything else, such as an error message from
            // osascript, falls through to exit 126.
            printWriter.println("if [ \"$output\" == \"ok\" ] ; then");
            // Waits two seconds, then reopens applicationDir. The status of open becomes the
            // script's exit code, and a non-zero status is also recorded with the build number.
            printWriter.println("  /bin/sleep 2");
            printWriter.println("  /usr/bin/open \"" + applicationDir.getAbsolutePath() + "\"");
            printWriter.println("  retcode=$?");
            printWriter.println("  if [ $retcode != 0 ] ; then");
            printWriter.println("     echo \"norterex,$retcode," + UpdateContext.getBuildNumber() + "\" > \"" + failureFile.getAbsolutePath() + "\"");
            printWriter.println("  fi");
            printWriter.println("  exit $retcode");
            printWriter.println("fi");
            printWriter.println("if [ \"$output\" == \"\" ] ; then");
            printWriter.println("  echo \"java,1," + UpdateContext.getBuildNumber() + "\" > \"" + failureFile.getAbsolutePath() + "\"");
            printWriter.println("  exit 1");
            printWriter.println("fi");
            printWriter.println("exit 126");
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
        if (!elevationScript.setExecutable(true)) {
            throw new IOException("Could not set executable-flag for '" + elevationScript.getAbsolutePath() + "'.");
        }
        final ProcessBuilder processBuilder = new ProcessBuilder();
        // Run explicitly with /bin/bash because the script has no shebang line and uses == inside
        // [ ], which bash accepts.
        processBuilder.command("/bin/bash", elevationScript.getAbsolutePath());
        processBuilder.redirectOutput(outputFile);
        processBuilder.redirectError(errorFile);
        processBuilder.directory(tempDir);
        final Process process = InstallationUpdater.startUpdaterProcess(processBuilder);
        // Tracing the script, 0 comes only from the ok branch with open succeeding. An empty
        // $output gives 1, which leads to UpdateFailedException, and any other output gives 126.
        final int exitCode = process.waitFor();
        // 126: elevation was not granted
        if (exitCode == 126) {
            throw new UpdateCancelledException();
        }
        if (exitCode != 0) {
            throw new UpdateFailedException("Launching updater failed.", "launching updater failed: " + exitCode, "The process could not be started.", null, false);
        }
    }
}
