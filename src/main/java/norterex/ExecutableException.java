package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * An executable is not configured, not a file, or could not be started.
 */
public class ExecutableException extends HgExecutionException {

    private ExecutableException(String message, String details) {
        super(message, details);
    }

    private ExecutableException(Throwable cause) {
        super(cause);
    }

    @NotNull
    public static ExecutableException notFound(@NotNull String name) {
        return new ExecutableException("The " + name + " executable is not configured.",
                "Please set the path of the " + name + " executable in the preferences.");
    }

    @NotNull
    public static ExecutableException notAFile(@NotNull String name) {
        return new ExecutableException("The " + name + " executable does not exist.",
                "Please check the path of the " + name + " executable in the preferences.");
    }

    @NotNull
    public static ExecutableException wrap(@NotNull Exception cause) {
        return new ExecutableException(cause);
    }
}
