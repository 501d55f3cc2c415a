package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * JGit's file system view for the configured Git executable: its system configuration is the one that
 * executable uses.
 */
final class GitFileSystems {

    private static final Logger2 LOG = LoggerFactory.getLogger("norterex.git");

    private GitFileSystems() {
    }

    /**
     * @param gitExecutable null: JGit looks for Git itself
     */
    @NotNull
    static FS create(@Nullable File gitExecutable) {
        FS fs = FS.DETECTED.newInstance();
        if (gitExecutable == null) {
            return fs;
        }
        try {
            Process process = new ProcessBuilder(gitExecutable.getPath(), "-c", "core.editor=echo", "config", "--system", "--edit")
                    .redirectErrorStream(true).start();
            process.getOutputStream().close();
            String output = new String(process.getInputStream().readAllBytes(), Charset.defaultCharset()).trim();
            if (process.waitFor() == 0 && !output.isEmpty()) {
                fs.setGitSystemConfig(new File(output));
            }
        } catch (IOException e) {
            LOG.warn("Could not run " + gitExecutable, e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return fs;
    }
}
