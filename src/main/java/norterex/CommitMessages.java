package norterex;

import java.io.IOException;

import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The message of the commit that integrates a pull request: Git's merge message and the subjects of the commits
 * merged (as {@code merge.log} adds them).
 */
final class CommitMessages {

    /** At most this many subjects are listed. */
    private static final int MAX_SUBJECTS = 20;

    private CommitMessages() {
    }

    /**
     * @param title the pull request's title, put first; null: none
     */
    @NotNull
    static String build(@NotNull RefName source, @NotNull RefName target, @NotNull ReviewSnapshot snapshot, @Nullable String title,
                        @NotNull CancelFlag cancelFlag) {
        StringBuilder message = new StringBuilder();
        if (title != null) {
            message.append(title).append("\n\n");
        }
        message.append("Merge branch '").append(source.getShortName()).append("' into ").append(target.getName());
        RepositoryContext context = snapshot.getContext();
        NodeId from = context.findRef(source);
        NodeId into = context.findRef(target);
        if (from == null) {
            return message.toString();
        }
        StringBuilder subjects = new StringBuilder();
        int count = 0;
        try (RevWalk walk = new RevWalk(context.getRepository())) {
            walk.markStart(walk.parseCommit(ObjectIds.toObjectId(from)));
            if (into != null) {
                walk.markUninteresting(walk.parseCommit(ObjectIds.toObjectId(into)));
            }
            for (RevCommit commit : walk) {
                if (cancelFlag.isCancelled()) {
                    throw new CancelledException2();
                }
                if (count++ < MAX_SUBJECTS) {
                    subjects.append("\n  ").append(commit.getShortMessage());
                }
            }
        } catch (IOException e) {
            throw new RepositoryException(e);
        }
        if (count > 0) {
            message.append("\n\n* ").append(source.getShortName()).append(": (").append(count).append(count == 1 ? " commit)" : " commits)").append(subjects);
            if (count > MAX_SUBJECTS) {
                message.append("\n  ...");
            }
        }
        return message.toString();
    }
}
