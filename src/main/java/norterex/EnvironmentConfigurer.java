package norterex;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Prepares the environment (and --config overrides) of one run of an executable and cleans up after it.
 */
public interface EnvironmentConfigurer {

    void configureEnvironment(@NotNull Map environment);

    void cleanupEnvironment(@NotNull Map environment);

    @NotNull
    CancelFlag processCommand(@NotNull CancelFlag command);

    boolean usesPrompt();

    void reset();

    /** Adds the hg --config overrides (section.key to value) this configurer needs; none by default. */
    default void collectConfig(@NotNull Map<String, String> config) {
    }

    /** Called once the run has ended. */
    default void finish(@NotNull ExecutionOutcome outcome) {
        reset();
    }
}
