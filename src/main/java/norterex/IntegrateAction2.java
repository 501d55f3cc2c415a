package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Integration without a review remote: the local target branch is checked out.
 */
final class IntegrateAction2 implements IntegrateResultFields {

    @NotNull
    private final RefName target;

    IntegrateAction2(@NotNull IntegratePullRequestOperation operation, @NotNull RefName target) {
        this.target = target;
    }

    @Override
    public void prepare(@NotNull Workspace workspace, @NotNull ReviewSnapshot snapshot, @NotNull CancelFlag cancelFlag) {
        IntegratePullRequestOperation.checkoutIfNeeded(target, workspace, snapshot);
    }
}
