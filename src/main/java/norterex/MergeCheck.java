package norterex;

import java.io.IOException;

import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Whether one commit is reachable from another: whether the commit {@link #setTo to} is already merged into
 * {@link #setFrom from} (is {@code from} itself or one of its ancestors).
 */
public final class MergeCheck {

    @NotNull
    private final RepositoryContext context;
    @Nullable
    private NodeId from;
    @Nullable
    private NodeId to;

    public MergeCheck(@NotNull RepositoryContext context) {
        this.context = context;
    }

    /** Whether {@code to}'s commit is reachable from {@code from}'s. */
    public static boolean isReachable(@NotNull CommitRef from, @NotNull CommitRef to, @NotNull RepositoryContext context,
                                      @NotNull CancelFlag cancel) {
        MergeCheck check = new MergeCheck(context);
        check.setFrom(from.getCommit());
        check.setTo(to.getCommit());
        return check.check(cancel);
    }

    public void setFrom(@Nullable NodeId from) {
        this.from = from;
    }

    public void setTo(@Nullable NodeId to) {
        this.to = to;
    }

    /** Whether {@code to} is reachable from {@code from}; false if either is missing or the check is cancelled. */
    public boolean check(@NotNull CancelFlag cancel) {
        if (from == null || to == null || cancel.isCancelled()) {
            return false;
        }
        try (RevWalk walk = new RevWalk(context.getRepository())) {
            RevCommit fromCommit = RepositoryContext.parseCommit(walk, ObjectIds.toObjectId(from));
            RevCommit toCommit = RepositoryContext.parseCommit(walk, ObjectIds.toObjectId(to));
            return fromCommit != null && toCommit != null && walk.isMergedInto(toCommit, fromCommit);
        } catch (IOException e) {
            throw new RepositoryException(e);
        }
    }
}
