package norterex;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.RebaseCommand;
import org.eclipse.jgit.api.RebaseResult;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Integrates a pull request's source by rebasing it onto its target: the source's commits are replayed on the target
 * and the source branch stays checked out there. A rebase that stops on conflicts is undone.
 */
final class PullRequestLinker {

    private PullRequestLinker() {
    }

    /**
     * @param expected       the commit the source must still be on; null: any
     * @param preserveMerges whether merge commits of the source are kept
     */
    static void link(@NotNull RefName source, @Nullable NodeId expected, @NotNull RefName target, boolean preserveMerges,
                     @NotNull Workspace workspace, @NotNull ReviewSnapshot snapshot, @NotNull ProgressCallback callback,
                     @NotNull CancelFlag cancelFlag) {
        RepositoryContext context = snapshot.getContext();
        if (expected != null && !expected.equals(context.findRef(source))) {
            throw new RepositoryException("'" + source.getName() + "' has moved.", "It is no longer on " + CommitIds.format(expected) + ".");
        }
        if (cancelFlag.isCancelled()) {
            throw new CancelledException2();
        }
        snapshot.getGitOps().checkoutBranch(source, TaskRunner.monitorOf(workspace));
        Git git = Git.wrap(context.getRepository());
        try {
            RebaseResult result = git.rebase().setUpstream(ObjectIds.toObjectId(Assert.notNull(context.findRef(target))))
                    .setUpstreamName(target.getName()).setPreserveMerges(preserveMerges).call();
            if (!result.getStatus().isSuccessful()) {
                git.rebase().setOperation(RebaseCommand.Operation.ABORT).call();
                throw new RepositoryException("Rebasing '" + source.getName() + "' onto '" + target.getName() + "' stopped: " + result.getStatus() + ".",
                        "The rebase was undone; integrate by merging, or rebase the source yourself.");
            }
            callback.setMessage("Rebased '" + source.getName() + "' onto '" + target.getName() + "': " + result.getStatus() + ".");
        } catch (GitAPIException e) {
            throw new RepositoryException("Rebasing '" + source.getName() + "' onto '" + target.getName() + "' failed: " + e.getMessage());
        }
    }
}
