package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Receives the output of an hg command line by line: stdout through {@link #onOutput}, stderr through
 * {@link #onMessage}, and is told when hg exits with code 1 (e.g. "nothing changed", unresolved files).
 * Also known as {@link OutputHandler}.
 */
public interface HgEventHandler extends ProcessListener {

    void onOutput(@NotNull String line);

    void onMessage(@NotNull String line);

    void handleExitCodeOne();

    @Override
    default void customize(@NotNull java.util.List<String> arguments) {
        // keeps the arguments as they are
    }
}
