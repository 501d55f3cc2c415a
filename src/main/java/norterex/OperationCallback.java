package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * Told when a job run in the background ({@link AbstractFlowTask}) has ended.
 */
public interface OperationCallback {

    /**
     * @param failure why the job failed; null if it succeeded
     */
    void onFinished(@Nullable RepositoryException failure);
}
