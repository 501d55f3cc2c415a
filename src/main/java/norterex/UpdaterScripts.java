/*
 * Contract for the platform update scripts. createLauncher writes a launcher that runs java with
 * the given arguments and returns its file. runElevated starts a given launcher with raised
 * rights.
 */
package norterex;

import java.io.File;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

interface UpdaterScripts {
    File createLauncher(String javaArguments, @Nullable File restartFile, @NotNull File applicationDir, @NotNull File jreDir, @NotNull File tempDir, @NotNull File failureFile, @NotNull File logFile) throws IOException;
    
    void runElevated(@NotNull File launcherFile, @NotNull File restartFile, @NotNull File applicationDir, @NotNull File tempDir, @NotNull File failureFile, File outputFile, File errorFile, ControlFile controlFile, File sourceDir) throws IOException, InterruptedException;
}
