package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Opens the local Git repository a job works on; the job closes the snapshot when it is done with it.
 */
public interface ReviewSnapshotProvider {

    @NotNull
    ReviewSnapshot get(@NotNull ActionContext repository);
}
