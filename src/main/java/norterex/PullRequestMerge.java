package norterex;

import java.io.IOException;

import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.revwalk.filter.RevFilter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Where a fetched pull request meets the branch it goes to.
 */
public final class PullRequestMerge {

    private PullRequestMerge() {
    }

    /** The best common ancestor of the two refs' commits ({@code git merge-base}); null if they have none. */
    @Nullable
    public static NodeId findMergeBase(@NotNull RefName ref, @NotNull RefName other, @NotNull RepositoryContext context,
                                       @NotNull CancelFlag cancel) {
        NodeId first = context.resolve(ref);
        NodeId second = context.resolve(other);
        if (first == null || second == null) {
            return null;
        }
        try (RevWalk walk = new RevWalk(context.getRepository())) {
            walk.setRevFilter(RevFilter.MERGE_BASE);
            walk.markStart(walk.parseCommit(ObjectIds.toObjectId(first)));
            walk.markStart(walk.parseCommit(ObjectIds.toObjectId(second)));
            if (cancel.isCancelled()) {
                throw new CancelledException2();
            }
            RevCommit base = walk.next();
            return base != null ? ObjectIds.toNodeId(base) : null;
        } catch (IOException e) {
            throw new RepositoryException(e);
        }
    }
}
