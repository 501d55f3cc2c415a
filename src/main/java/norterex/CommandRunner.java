package norterex;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Runs an external process: feeds its stdin, copies its stdout/stderr, waits for its end or a cancel.
 */
public final class CommandRunner {

    private CommandRunner() {
    }

    /**
     * @return the exit code of the process
     * @throws CancelledCommandException if the cancel check fired (the process is killed)
     * @throws CommandException if the process could not be started or its streams failed
     */
    public static int run(@NotNull List<String> command, @NotNull Map<String, String> environment,
                          @NotNull String title, @NotNull File workingDirectory,
                          @NotNull OutputStream stdout, @NotNull OutputStream stderr, @NotNull InputStream stdin,
                          @Nullable Long timeoutMillis, @Nullable CancelCheck cancelCheck,
                          @Nullable ExecutorConfig config) throws CommandException {
        ProcessBuilder builder = new ProcessBuilder(command).directory(workingDirectory);
        builder.environment().clear();
        builder.environment().putAll(environment);
        Process process;
        try {
            process = builder.start();
        } catch (IOException e) {
            throw new CommandException(title + ": " + e.getMessage());
        }
        Thread out = pump(process.getInputStream(), stdout, title + " stdout");
        Thread err = pump(process.getErrorStream(), stderr, title + " stderr");
        try (OutputStream in = process.getOutputStream()) {
            stdin.transferTo(in);
        } catch (IOException e) {
            // the process may exit without reading its input
        }
        long deadline = timeoutMillis == null ? Long.MAX_VALUE : System.currentTimeMillis() + timeoutMillis;
        try {
            while (!process.waitFor(100, java.util.concurrent.TimeUnit.MILLISECONDS)) {
                if ((cancelCheck != null && cancelCheck.isCancelled()) || System.currentTimeMillis() > deadline) {
                    process.descendants().forEach(ProcessHandle::destroy);
                    process.destroy();
                    throw new CancelledCommandException(title + " was cancelled.");
                }
            }
            out.join();
            err.join();
        } catch (InterruptedException e) {
            process.destroy();
            Thread.currentThread().interrupt();
            throw new CancelledCommandException(title + " was interrupted.");
        }
        return process.exitValue();
    }

    private static Thread pump(InputStream from, OutputStream to, String name) {
        Thread thread = new Thread(() -> {
            byte[] buffer = new byte[8192];
            try {
                for (int n; (n = from.read(buffer)) >= 0; ) {
                    to.write(buffer, 0, n);
                }
                to.flush();
            } catch (IOException e) {
                // the process ended or was killed
            }
        }, name);
        thread.setDaemon(true);
        thread.start();
        return thread;
    }
}
