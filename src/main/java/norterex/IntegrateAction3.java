package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Integration into a target branch that exists only on the review remote: the local target branch is created there,
 * tracking it, and checked out.
 */
final class IntegrateAction3 implements IntegrateResultFields {

    @NotNull
    private final RefName remoteTarget;
    @NotNull
    private final RefName target;

    IntegrateAction3(@NotNull IntegratePullRequestOperation operation, @NotNull RefName remoteTarget, @NotNull RefName target) {
        this.remoteTarget = remoteTarget;
        this.target = target;
    }

    @Override
    public void prepare(@NotNull Workspace workspace, @NotNull ReviewSnapshot snapshot, @NotNull CancelFlag cancelFlag) {
        snapshot.getBranchOps().checkoutBranch(target, remoteTarget, false, true, workspace, ProgressCallback.SILENT);
    }
}
