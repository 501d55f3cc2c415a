package norterex;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Checks that a file the user named is the git or hg executable: it runs and tells its version.
 */
public final class ExecutableVerifier {

    private static final Logger2 LOG = LoggerFactory.getLogger("norterex.executables");

    private ExecutableVerifier() {
    }

    /** @return the version git tells */
    @NotNull
    public static String verifyGit(@NotNull File git, @NotNull ExecutorConfig config, @Nullable ProgressMonitor window) throws RepositoryException {
        String output = versionOutput(git, config, "Git");
        if (!output.startsWith("git version ")) {
            throw new RepositoryException(git + " is not a Git executable.", output);
        }
        String version = output.substring("git version ".length()).trim();
        LOG.info("Git " + version + " at " + git);
        return version;
    }

    /** @return the version hg tells */
    @NotNull
    public static String verifyHg(@NotNull File hg, @NotNull ExecutorConfig config, @Nullable ProgressMonitor window) throws RepositoryException {
        if (!hg.isFile()) {
            throw new RepositoryException(hg + " is not a file.");
        }
        String version = new HgExecutor(hg, config, (directory, executor, env) -> null, ExecutionHook.DEFAULT).getVersion();
        if (version == null) {
            throw new RepositoryException(hg + " is not a Mercurial executable.", versionOutput(hg, config, "Mercurial"));
        }
        LOG.info("Mercurial " + version + " at " + hg);
        return version;
    }

    @NotNull
    private static String versionOutput(@NotNull File executable, @NotNull ExecutorConfig config, @NotNull String name) {
        if (!executable.isFile()) {
            throw new RepositoryException(executable + " is not a file.");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            int exitCode = CommandRunner.run(List.of(executable.getAbsolutePath(), "--version"), System.getenv(), name + " --version",
                    executable.getAbsoluteFile().getParentFile(), out, OutputStream.nullOutputStream(), InputStream.nullInputStream(), 30000L, null, config);
            if (exitCode != 0) {
                throw new RepositoryException(executable + " --version failed (exit code " + exitCode + ").", out.toString(StandardCharsets.UTF_8));
            }
        } catch (CommandException e) {
            throw new RepositoryException("Could not run " + executable + ".", e.getMessage());
        }
        return out.toString(StandardCharsets.UTF_8).trim();
    }
}
