package norterex;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Executor;

import com.miratra.q.gui.GuiThread;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Answers the command server's requests: "open" MODE [PATH] (from a second start), "exit" (a newer
 * development build taking over) and "get-http-credentials" (askpass).
 */
public final class CommandHandlers {

    /**
     * Answers one request: the response lines, "ok" first.
     */
    public interface Handler {
        @NotNull
        List<String> handle(@NotNull List<String> args) throws IOException;
    }

    /**
     * Opens a path (a repository, or a file for blame) in the given mode; null: just show the program.
     */
    public interface OpenHandler {
        void open(@Nullable String path, @NotNull OpenMode mode);
    }

    private static final List<String> OK = List.of("ok");

    private final Handler credentialsHandler;
    private final Executor openExecutor;
    private final OpenHandler openHandler;
    private final OpenHandler logHandler;

    /**
     * @param openExecutor runs the open requests (they show windows)
     */
    public CommandHandlers(@NotNull AbstractApplication application, @NotNull Handler credentialsHandler, @NotNull Executor openExecutor, @NotNull OpenHandler openHandler, @NotNull OpenHandler logHandler, @NotNull TaskQueue2 taskQueue) {
        this.credentialsHandler = credentialsHandler;
        this.openExecutor = openExecutor;
        this.openHandler = openHandler;
        this.logHandler = logHandler;
    }

    @NotNull
    List<String> handle(@NotNull String command, @NotNull List<String> args) throws IOException {
        switch (command) {
        case "open":
            if (args.isEmpty()) {
                return List.of("error", "missing open mode");
            }
            OpenMode mode = OpenMode.valueOf(args.get(0));
            String path = args.size() > 1 ? args.get(1) : null;
            OpenHandler handler = mode == OpenMode.project ? openHandler : logHandler;
            openExecutor.execute(() -> handler.open(path, mode));
            return OK;
        case "exit":
            GuiThread.dispose();
            return OK;
        case "get-http-credentials":
            return credentialsHandler.handle(args);
        default:
            return List.of("error", "unknown command " + command);
        }
    }
}
