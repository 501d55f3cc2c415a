package norterex;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * What the review records know before a fetch: the source branches of their pull requests and the heads they
 * propose, so that a fetch tells a head it brings for the first time from one already recorded.
 */
public final class FetchState {

    @NotNull
    private final Set<String> branches;
    @NotNull
    private final Set<NodeId> heads;

    private FetchState(@NotNull Set<String> branches, @NotNull Set<NodeId> heads) {
        this.branches = branches;
        this.heads = heads;
    }

    @NotNull
    public static FetchState load(@NotNull TreeStore store) {
        Set<String> branches = new LinkedHashSet<>();
        Set<NodeId> heads = new HashSet<>();
        for (RepositoryKey record : store.list(TreeStore.PULL_REQUESTS)) {
            PullRequestData pullRequest = PullRequestData.fromRecord(record);
            if (pullRequest != null) {
                branches.add(record.getKey().getName());
                heads.addAll(pullRequest.getHeads());
            }
        }
        return new FetchState(branches, heads);
    }

    /** The source branches of the pull requests. */
    @NotNull
    public Set<String> getBranches() {
        return branches;
    }

    /** Whether a pull request already proposes {@code head}. */
    public boolean isKnown(@NotNull NodeId head) {
        return heads.contains(head);
    }
}
