package norterex;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Runs an external command to its end, logging its output, and fails unless it exits with 0.
 */
final class ProcessRunner {
    private static final Logger2 LOG = LoggerFactory.getLogger("norterex.process");

    private ProcessRunner() {
    }

    static void execute(@NotNull List<String> command, @NotNull String name, @NotNull ExecutorConfig executor) throws ProcessExecutionException {
        LOG.info(name + ": executing " + command);
        final Process process;
        try {
            process = new ProcessBuilder(command).redirectErrorStream(true).start();
        } catch (IOException e) {
            throw new ProcessExecutionException("Could not start '" + command.get(0) + "': " + e.getMessage(), e);
        }
        executor.submit(() -> {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), Charset.defaultCharset()))) {
                for (String line; (line = reader.readLine()) != null; ) {
                    LOG.info(name + ": " + line);
                }
            } catch (IOException e) {
                LOG.warn(name + ": " + e.getMessage());
            }
        });
        final int exitCode;
        try {
            exitCode = process.waitFor();
        } catch (InterruptedException e) {
            process.destroy();
            Thread.currentThread().interrupt();
            throw new ProcessExecutionException("Interrupted while waiting for '" + command.get(0) + "'.", e);
        }
        if (exitCode != 0) {
            throw new ProcessExecutionException("'" + command.get(0) + "' failed with exit code " + exitCode + ".");
        }
    }
}
