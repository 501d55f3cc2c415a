package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * Lends Git repositories to a commit walk or a status scan; each one lent is given back with {@link #release}.
 */
public interface RepoProvider {

    /** The repository to walk, with the settings to read it with. */
    @NotNull
    PullRequestNumber<RepositoryContext, ReferenceSource> acquire();

    /** Gives back a repository got from {@link #acquire()} or {@link #open(File)}. */
    default void release(@NotNull RepositoryContext context) {
        context.release();
    }

    /**
     * The repository whose working tree is {@code workTree} (a submodule's, say).
     *
     * @throws RepositoryException if there is none
     */
    @NotNull
    default RepositoryContext open(@NotNull File workTree) {
        RepositoryContext context = RepositoryContext.find(workTree);
        if (context == null) {
            throw new RepositoryException("No Git repository at " + workTree + ".");
        }
        return context;
    }
}
