/*
 * Writes and runs the shell scripts that carry out an update on Linux. createLauncher writes a
 * script that runs the bundled java with the given arguments, logs its output and records a
 * comma-separated failure line on a non-zero exit; when a restart file is given, the script runs
 * it afterwards. runElevated wraps a launcher in a second script that runs it through pkexec and
 * then the restart file on success. It waits for that script, mapping exit code 126 to a
 * cancellation and any other non-zero code to an update failure.
 */
package norterex;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class LinuxUpdaterScripts implements UpdaterScripts {
    /**
     * javaArguments is spliced into the command line verbatim, so any quoting it needs must
     * already be in the string.
     */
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
        // A null restart file is treated as the elevated case, where runElevated's script runs the
        // restart after pkexec. Here it only changes the failure tag from direct to elevated and
        // skips the restart block.
        final boolean elevated = restartFile == null;
        // createTempFile gives a unique name in tempDir made of the sy-launcher prefix, generated
        // characters and .sh.
        final File launcherFile = File.createTempFile("sy-launcher", ".sh", tempDir);
        final PrintWriter printWriter = new PrintWriter(new FileWriter(launcherFile));
        Throwable primary = null;
        try {
            // Both stdout and stderr of java go to logFile, replacing earlier content. Paths are
            // double-quoted so spaces in them survive the shell.
            printWriter.println('\"' + new File(jreDir, "bin/java").getAbsolutePath() + "\" " + javaArguments + " > \"" + logFile.getAbsolutePath() + "\" 2>&1");
            // The status is saved at once because the following test would overwrite $?.
            printWriter.println("retcode=$?");
            printWriter.println("if [ $retcode != 0 ] ; then");
            // Writes a single line such as java,1,direct,<build> using >, so the failure file
            // holds only the latest failure.
            printWriter.println("  echo \"java,$retcode," + (elevated ? "elevated" : "direct") + ',' + UpdateContext.getBuildNumber() + "\" > \"" + failureFile.getAbsolutePath() + '\"');
            printWriter.println("  exit $retcode");
            printWriter.println("fi");
            // The restart step is reached only when java exited with 0, because the block above
            // exits first otherwise. A failing restart is recorded under its own tag with its exit
            // code and the build number.
            if (restartFile != null) {
                printWriter.println('\"' + restartFile.getAbsolutePath() + '\"');
                printWriter.println("retcode2=$?");
                printWriter.println("if [ $retcode2 != 0 ] ; then");
                printWriter.println("  echo \"norterex,$retcode2," + UpdateContext.getBuildNumber() + "\" > \"" + failureFile.getAbsolutePath() + '\"');
                printWriter.println("  exit $retcode2");
                printWriter.println("fi");
            }
            printWriter.println("exit 0");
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
        // A false result from setExecutable becomes an IOException, because the launcher is
        // started as a command by path.
        if (!launcherFile.setExecutable(true)) {
            throw new IOException("Could not set executable-flag for '" + launcherFile.getAbsolutePath() + "'.");
        }
        if (launcherFile == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
        }
        return launcherFile;
    }
    
    /**
     * Only the first five parameters are null-checked. outputFile and errorFile become the targets
     * of the elevation script's stdout and stderr.
     */
    @Override
    public void runElevated(@NotNull final File launcherFile, @NotNull final File restartFile, @NotNull final File applicationDir, @NotNull final File tempDir, @NotNull final File failureFile, final File outputFile, final File errorFile, final ControlFile controlFile, final File sourceDir) throws IOException, InterruptedException {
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
        // A separate script keeps the pkexec call, the restart on success and the failure record
        // in one shell process whose exit code Java waits on.
        final File elevationScript = File.createTempFile("sy-elevation", ".sh", tempDir);
        final PrintWriter printWriter = new PrintWriter(new FileWriter(elevationScript));
        Throwable primary = null;
        try {
            printWriter.println("#!/bin/sh");
            // pkexec starts the launcher with raised rights but clears the caller's environment.
            // DISPLAY and XAUTHORITY are passed back in through env so the java process can still
            // reach the user's display.
            printWriter.println("pkexec env DISPLAY=$DISPLAY XAUTHORITY=$XAUTHORITY \"" + launcherFile.getAbsolutePath() + "\"");
            printWriter.println("retcode=$?");
            // Only a zero status runs the restart file; any other code is recorded as
            // pkexec,<code>,<build>. The final exit returns pkexec's status, so a failing restart
            // does not change the code Java sees.
            printWriter.println("if [ $retcode -eq 0 ] ; then");
            printWriter.println("  \"" + restartFile.getAbsolutePath() + "\"");
            printWriter.println("else");
            printWriter.println("  echo \"pkexec,$retcode," + UpdateContext.getBuildNumber() + "\" > \"" + failureFile.getAbsolutePath() + "\"");
            printWriter.println("fi");
            printWriter.println("exit $retcode");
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
        // The script is started directly by its path, relying on its #!/bin/sh line, with tempDir
        // as the working directory.
        final ProcessBuilder processBuilder = new ProcessBuilder();
        processBuilder.command(elevationScript.getAbsolutePath());
        processBuilder.redirectOutput(outputFile);
        processBuilder.redirectError(errorFile);
        processBuilder.directory(tempDir);
        final Process process = InstallationUpdater.startUpdaterProcess(processBuilder);
        // Blocks until the whole elevation script ends, including the restart command after a
        // successful pkexec.
        final int exitCode = process.waitFor();
        // 126: elevation was not granted
        if (exitCode == 126) {
            throw new UpdateCancelledException();
        }
        // pkexec returns the launcher's own exit code, so a java exit code of 1 passes through the
        // launcher and pkexec and arrives here as 1, which becomes an UpdateFailedException.
        if (exitCode != 0) {
            throw new UpdateFailedException("Launching updater failed.", "launching updater failed: " + exitCode, "The process could not be started.", null, false);
        }
    }
}
