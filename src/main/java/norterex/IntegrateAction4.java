package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Integration into a local target branch that a review remote also has: the target is checked out and, if asked,
 * fast-forwarded to the remote's first.
 */
final class IntegrateAction4 implements IntegrateResultFields {

    @NotNull
    private final RefName target;
    private final boolean fastForward;
    @NotNull
    private final RefName remoteTarget;

    IntegrateAction4(@NotNull IntegratePullRequestOperation operation, @NotNull RefName target, boolean fastForward, @NotNull RefName remoteTarget) {
        this.target = target;
        this.fastForward = fastForward;
        this.remoteTarget = remoteTarget;
    }

    @Override
    public void prepare(@NotNull Workspace workspace, @NotNull ReviewSnapshot snapshot, @NotNull CancelFlag cancelFlag) {
        IntegratePullRequestOperation.checkoutIfNeeded(target, workspace, snapshot);
        if (fastForward) {
            snapshot.getGitOps().checkout(remoteTarget, TaskRunner.monitorOf(workspace));
        }
    }
}
