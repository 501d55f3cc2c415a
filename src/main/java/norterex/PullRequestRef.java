package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The local ref of a fetched pull request ({@code refs/pulls/<number>}, see {@link PullRequestParser#refOf}) at its
 * commit, as a Git log shows it.
 */
final class PullRequestRef implements Ref {

    @NotNull
    private final RefName name;
    @NotNull
    private final NodeId commit;

    PullRequestRef(@NotNull RefName name, @NotNull NodeId commit) {
        this.name = name;
        this.commit = commit;
    }

    @NotNull
    @Override
    public RefName getRefName() {
        return name;
    }

    @NotNull
    @Override
    public NodeId getCommitId() {
        return commit;
    }

    @Override
    public String toString() {
        return name.getFullName();
    }
}
