package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Ref;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A GitHub pull request as listed for a local repository: the pull request and the GitHub repository it was read
 * from. A fetched pull request's commit is kept locally under {@code refs/pulls/<number>}.
 */
public final class PullRequestParser {

    /** Where the local commits of fetched pull requests are kept, by number. */
    public static final String REFS_PULLS = "refs/pulls/";

    @NotNull
    private final PullRequest pullRequest;
    @NotNull
    private final CommentModel repository;

    public PullRequestParser(@NotNull PullRequest pullRequest, @NotNull CommentModel repository) {
        this.pullRequest = pullRequest;
        this.repository = repository;
    }

    @NotNull
    public PullRequest getPullRequest() {
        return pullRequest;
    }

    /** The GitHub repository the pull request was read from: where its comments go. */
    @NotNull
    public CommentModel getComments() {
        return repository;
    }

    /** See {@link PullRequest#isIncoming()}. */
    public boolean isIncoming() {
        return pullRequest.isIncoming();
    }

    public boolean isOpen() {
        return pullRequest.isOpen();
    }

    /** Whether it no longer belongs with a branch: it is closed (merged or not). */
    public boolean isOutdated() {
        return !pullRequest.isOpen();
    }

    /** The local ref of the pull request: {@code refs/pulls/<number>}. */
    @NotNull
    public static RefName refOf(@NotNull PullRequest pullRequest) {
        return RefName.of(REFS_PULLS + pullRequest.getNumber());
    }

    /** (number, ref) of a local pull request ref {@code refs/pulls/<number>}; null for any other ref. */
    @Nullable
    public static PullRequestNumber<Long, RefName> numberOf(@NotNull RefName ref) {
        String name = ref.getFullName();
        if (!name.startsWith(REFS_PULLS)) {
            return null;
        }
        try {
            return new PullRequestNumber<>(Long.valueOf(name.substring(REFS_PULLS.length())), ref);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The local pull request refs of the repository with their commits, by number. */
    @NotNull
    public static List<RefLink> entriesOf(@NotNull ReviewSnapshot snapshot) {
        List<RefLink> entries = new ArrayList<>();
        try {
            for (Ref ref : snapshot.getContext().getRepository().getRefDatabase().getRefsByPrefix(REFS_PULLS)) {
                ObjectId id = ref.getPeeledObjectId() != null ? ref.getPeeledObjectId() : ref.getObjectId();
                RefName name = RefName.of(ref.getName());
                if (id != null && numberOf(name) != null) {
                    entries.add(new RefLink(name, ObjectIds.toNodeId(id)));
                }
            }
        } catch (IOException e) {
            throw new RepositoryException(e);
        }
        entries.sort(Comparator.comparing(entry -> Assert.notNull(numberOf(entry.getName())).getFirst()));
        return entries;
    }

    @Override
    public String toString() {
        return pullRequest + " (" + repository + ")";
    }
}
