package norterex;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Prepares the environment (and --config overrides) of one run of an executable and cleans up after it.
 */
public interface EnvironmentConfigurer {

    void configureEnvironment(@NotNull Map environment);

    /** Undoes what configureEnvironment set; nothing by default. */
    default void cleanupEnvironment(@NotNull Map environment) {
    }

    /** The cancel flag the run watches; the command's own by default. */
    @NotNull
    default CancelFlag processCommand(@NotNull CancelFlag command) {
        return command;
    }

    /** Whether this configurer asks the user for credentials; not by default. */
    default boolean usesPrompt() {
        return false;
    }

    /** Readies the configurer for its next run; nothing by default. */
    default void reset() {
    }

    /** Adds the hg --config overrides (section.key to value) this configurer needs; none by default. */
    default void collectConfig(@NotNull Map<String, String> config) {
    }

    /** Called once the run has ended. */
    default void finish(@NotNull ExecutionOutcome outcome) {
        reset();
    }
}
