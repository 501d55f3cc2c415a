package norterex;

/**
 * Follows a process run by {@link HgExecutor}; it may adjust the arguments before the start.
 */
public interface ProcessListener extends ArgumentCustomizer {

    ProcessListener NONE = arguments -> {
        // keeps the arguments as they are
    };
}
