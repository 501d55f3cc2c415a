package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The GitHub repositories a local Git repository reaches through its remotes ({@link GitHubSupport#findRepositories}),
 * the remote {@code origin} first: what comments and pull requests are read from, and what a new comment can go to.
 */
public final class CommentSource {

    @NotNull
    private final List<CommentModel> repositories;

    public CommentSource(@NotNull List<CommentModel> repositories) {
        this.repositories = Collections.unmodifiableList(new ArrayList<>(repositories));
    }

    /** The repositories a comment can be added to (the comment dialog offers them). */
    @NotNull
    public static List<CommentModel> getComments(@NotNull CommentSource source) {
        return source.getRepositories();
    }

    @NotNull
    public List<CommentModel> getRepositories() {
        return repositories;
    }

    /** Whether both URLs are on the same host (a GitHub server): the hosts' names without case. */
    public static boolean isSameHost(@Nullable EntryPath url, @Nullable EntryPath other) {
        return url != null && other != null && url.getHost() != null && url.getHost().equalsIgnoreCase(other.getHost());
    }

    /** The repository owner/name, null if no remote reaches it. */
    @Nullable
    public CommentModel find(@NotNull String owner, @NotNull String name) {
        CommentModel wanted = new CommentModel(owner, name, null);
        for (CommentModel repository : repositories) {
            if (repository.equals(wanted)) {
                return repository;
            }
        }
        return null;
    }

    /**
     * The branch of a GitHub repository of the source that the key is: a remote-tracking branch of a remote that reaches
     * one; null for any other key.
     */
    @Nullable
    public static BranchEntry findBranch(@NotNull CommentSource source, @NotNull BranchKey key) {
        if (key instanceof RefName && ((RefName) key).isRemote()) {
            for (CommentModel repository : source.getRepositories()) {
                if (((RefName) key).getRemoteName().equals(repository.getRemoteName())) {
                    return new BranchEntry((RefName) key);
                }
            }
        }
        return null;
    }
}
