package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Passes the output of an hg command on to its handler, keeps the error messages, and turns a failed
 * run into an {@link HgExecutionException} carrying them.
 */
public class HgErrorHandler implements HgEventHandler {

    private final HgEventHandler eventHandler;
    private final List<String> messages = new ArrayList<>();

    public HgErrorHandler(@NotNull HgEventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }

    protected final synchronized void recordMessage(@NotNull String message) {
        messages.add(message);
    }

    @Override
    public void onOutput(@NotNull String line) {
        eventHandler.onOutput(line);
    }

    @Override
    public void onMessage(@NotNull String line) {
        eventHandler.onMessage(line);
    }

    @Override
    public void handleExitCodeOne() {
        eventHandler.handleExitCodeOne();
    }

    @Override
    public void customize(@NotNull List<String> arguments) {
        eventHandler.customize(arguments);
    }

    @NotNull
    public synchronized HgExecutionException createException(@NotNull String command, int exitCode) {
        String details = String.join("\n", messages).trim();
        String message = "hg " + command + " failed (exit code " + exitCode + ")";
        for (String line : messages) {
            if (line.startsWith("abort: ")) {
                message = line.substring("abort: ".length());
                break;
            }
        }
        return new HgExecutionException(message, details.isEmpty() ? null : details);
    }
}
