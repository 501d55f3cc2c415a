package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The local ref of a fetched pull request ({@code refs/pulls/<number>}, see {@link PullRequestParser#refOf}) at its
 * commit, as a Git log shows it.
 */
final class PullRequestRef extends RefLink {

    PullRequestRef(@NotNull RefName name, @NotNull NodeId commit) {
        super(name, commit);
    }

    @Override
    public String toString() {
        return getName().getFullName();
    }
}
