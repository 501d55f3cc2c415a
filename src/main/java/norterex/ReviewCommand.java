package norterex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jgit.lib.PersonIdent;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Review jobs on a snapshot's repository: its review remotes, and new versions of pull requests written to its review
 * records ({@link TreeHandle#LOCAL}) as the repository's user.
 */
final class ReviewCommand {

    @NotNull
    private final ReviewSnapshot snapshot;

    ReviewCommand(@NotNull ReviewSnapshot snapshot) {
        this.snapshot = snapshot;
    }

    /** The remotes review records and pull-request branches are shared on: the repository's remotes. */
    @NotNull
    RemoteRefs getRemotes() {
        return RemoteRefs.of(snapshot.getContext(), snapshot.getReferenceSource());
    }

    /**
     * Writes a new version of a pull request in place of {@code source} and of the {@code superseded} versions.
     *
     * @param record         the pull request to write; null: {@code source}'s
     * @param sourceHead     its new source head; null: as it is
     * @param description    its title and description
     * @param reachableHeads the heads of its source the repository holds
     */
    void submit(@NotNull RepositoryKey source, @Nullable PullRequestData record, @Nullable NodeId sourceHead, @NotNull String description,
                @NotNull List reachableHeads, @NotNull RepositoryKey[] superseded) {
        PullRequestData pullRequest = record != null ? record : PullRequestData.fromRecordOrFail(source);
        if (sourceHead != null) {
            pullRequest.setSourceHead(sourceHead);
        }
        pullRequest.setReachableHeads(new ArrayList(reachableHeads));
        Tree tree = TreeHandle.LOCAL.snapshot(snapshot.getContext());
        try {
            new PullRequestStore(tree).save(pullRequest, description, Arrays.asList(superseded));
            tree.commit(new PersonIdent(snapshot.getContext().getRepository()), "Edit pull request " + source.getKey().getName());
        } finally {
            tree.close();
        }
    }
}
