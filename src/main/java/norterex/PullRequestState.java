package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Where a new pull request goes: the target GitHub repository and its branch the changes are pulled into.
 */
public final class PullRequestState {

    @NotNull
    private final CommentModel repository;
    @NotNull
    private final FilePath branch;

    public PullRequestState(@NotNull CommentModel repository, @NotNull FilePath branch) {
        this.repository = repository;
        this.branch = branch;
    }

    @NotNull
    public CommentModel getComments() {
        return repository;
    }

    /** The target branch's name. */
    @NotNull
    public FilePath getRepositoryPath() {
        return branch;
    }
}
