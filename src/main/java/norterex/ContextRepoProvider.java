package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Lends a repository that is open already to walks; it stays open for its owner.
 */
final class ContextRepoProvider implements RepoProvider {

    @NotNull
    private final RepositoryContext context;
    @NotNull
    private final ReferenceSource options;

    ContextRepoProvider(@NotNull RepositoryContext context, @NotNull ReferenceSource options) {
        this.context = context;
        this.options = options;
    }

    @NotNull
    @Override
    public PullRequestNumber<RepositoryContext, ReferenceSource> acquire() {
        return new PullRequestNumber<>(context, options);
    }

    /** The owner closes the repository. */
    @Override
    public void release(@NotNull RepositoryContext context) {
    }
}
