package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Receives what a status scan ({@link StatusScanner2#computeStatus}) finds, and tells it when to stop or pause. As
 * a {@link NodeLookup} it gives what it holds for a path; the scan gives up comparing the files of a directory that
 * has one (see {@link FilteredMatcher}).
 */
public interface StatusSink extends CancelCheck, NodeLookup {

    /** Why the scan is to pause before directory {@code path}; null to go on. */
    @Nullable
    String pausedReason(@NotNull FilePath path);

    void reportFile(@NotNull FileStatusInfo status);

    /** A directory, and how far below it the scan goes ({@code childMode}). */
    void reportDirectory(@NotNull DirectoryStatus status, @NotNull FilterMode childMode);

    void reportSubmodule(@NotNull SubmoduleStatus status);
}
