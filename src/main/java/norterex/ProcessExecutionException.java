package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * An external process (e.g. unpacking the JRE) could not be run or did not succeed.
 */
public class ProcessExecutionException extends JreException {
    public ProcessExecutionException(@NotNull String message) {
        super(message);
    }

    public ProcessExecutionException(@NotNull String message, @NotNull Throwable cause) {
        super(message, cause);
    }
}
