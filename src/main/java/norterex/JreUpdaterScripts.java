/*
 * Adds the JRE steps to the update scripts: a relative path to the bundled JRE, a temp file to
 * hold its archive, and the command that unpacks that archive into a directory.
 */
package norterex;

import java.io.File;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;

interface JreUpdaterScripts extends UpdaterScripts {
    FilePath getJreDirectory();
    
    File createJreArchive(@NotNull File tempDir) throws IOException;
    
    void extractJre(@NotNull File archive, @NotNull File targetDir, @NotNull ExecutorConfig executorConfig) throws ProcessExecutionException;
}
