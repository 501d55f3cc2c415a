package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The settings repository operations read: the general switches and the per-operation settings.
 */
public interface RepositoryOptions extends GeneralOptions {
    @NotNull
    GeneralOptions getGeneralOptions();

    @NotNull
    CleanupSettings getCleanupSettings();

    @NotNull
    StashSettings getStashSettings();

    @NotNull
    CommitOptions getCommitOptions();
}
