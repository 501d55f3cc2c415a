package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A job on GitHub repositories that a window's {@link TaskRunner} runs in the background (adding, editing or removing comments,
 * working on pull requests): the local repositories it works on, and the work.
 */
public interface ReviewOperation {

    /**
     * One logger shared by all GitHub jobs. Interface fields are static and final, so every
     * implementation writes to this same logger, named norterex.github.
     */
    Logger2 LOG = LoggerFactory.getLogger("norterex.github");

    /** The root directories of the local repositories the job works on. */
    @NotNull
    Set getFiles();

    /**
     * Does the work.
     *
     * @param snapshot a {@link ReviewSnapshotProvider}: opens the local repositories
     * @return what is applied in the GUI thread when the job is done; null if nothing is
     */
    @Nullable
    OperationResult run(@NotNull Object snapshot, @NotNull ReviewResult result, @NotNull ChangeSet2 changeSet,
                        @NotNull ProgressCallback progress, @NotNull CancelFlag cancel) throws RepositoryException;
}
