package norterex;

import java.io.IOException;

import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Whether one commit is reached from another.
 */
final class Ancestry {

    private Ancestry() {
    }

    /**
     * Whether {@code ancestor} is {@code descendant}'s commit or one of its ancestors; false if either does not
     * exist.
     *
     * @param descendant a ref ({@link Revision}) or a commit ({@link CommitRef})
     * @param ancestor   a ref or a commit
     */
    static boolean isAncestor(@NotNull Object descendant, @NotNull Object ancestor, @NotNull RepositoryContext context, @NotNull CancelFlag cancelFlag) {
        NodeId tip = resolve(descendant, context);
        NodeId base = resolve(ancestor, context);
        if (tip == null || base == null) {
            return false;
        }
        if (cancelFlag.isCancelled()) {
            throw new CancelledException2();
        }
        try (RevWalk walk = new RevWalk(context.getRepository())) {
            return walk.isMergedInto(walk.parseCommit(ObjectIds.toObjectId(base)), walk.parseCommit(ObjectIds.toObjectId(tip)));
        } catch (IOException e) {
            throw new RepositoryException(e);
        }
    }

    @Nullable
    private static NodeId resolve(@NotNull Object commit, @NotNull RepositoryContext context) {
        if (commit instanceof CommitRef) {
            NodeId id = ((CommitRef) commit).getCommit();
            return PullRequestStore.exists(context, id) ? id : null;
        }
        return context.resolve((Revision) commit);
    }
}
