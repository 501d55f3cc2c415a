package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reads from GitHub what the windows of a local Git repository show of it: the GitHub repositories its remotes reach,
 * their pull requests and comments (each kind at most {@code norterex.github.pageLimit} pages, default 10), then hands
 * itself to the consumer it was made with. A repository that can't be read is left out and named in
 * {@link #getPartialReadMessage()}; if none can be read the load fails.
 */
public class CommentsFetcher {

    static final int PAGE_LIMIT = Config2.getInt("github.pageLimit", 1, 100000, 10);

    @NotNull
    private final File directory;
    private final boolean all;
    @NotNull
    private final Consumer<CommentsFetcher> consumer;
    @NotNull
    private CommentSource source = new CommentSource(List.of());
    @NotNull
    private final Set<PullRequestParser> pullRequests = new LinkedHashSet<>();
    @NotNull
    private final List<Comment> comments = new ArrayList<>();
    @NotNull
    private final Map<CommentModel, String> viewerLogins = new LinkedHashMap<>();
    @Nullable
    private String partialReadMessage;
    private boolean pullRequestsTruncated;
    private boolean commentsTruncated;

    /**
     * @param directory the local repository (a directory of its working tree)
     * @param all       also the closed pull requests
     * @param consumer  gets the fetcher once it has read everything
     */
    public CommentsFetcher(@NotNull File directory, boolean all, @NotNull Consumer<CommentsFetcher> consumer) {
        this.directory = directory;
        this.all = all;
        this.consumer = consumer;
    }

    /** Reads with the GitHub account entered in Preferences, telling the status what it reads; a cancel stops it. */
    public void load(@NotNull StatusCallback status, @NotNull CancelFlag cancel) throws DownloadException {
        GitHubAccount account = GitHubSupport.getAccount();
        if (account == null) {
            throw new DownloadException("GitHub is not configured.", "", "Enter your GitHub account in the Preferences.", null, false);
        }
        load(account, status, cancel);
    }

    void load(@NotNull GitHubAccount account, @NotNull StatusCallback status, @NotNull CancelFlag cancel) throws DownloadException {
        source = GitHubSupport.findRepositories(directory, account.getWebHost());
        Map<Long, NodeId> localCommits = new HashMap<>();
        ReviewSnapshot snapshot = new ReviewSnapshot(directory);
        try {
            for (RefLink entry : PullRequestParser.entriesOf(snapshot)) {
                localCommits.put(Assert.notNull(PullRequestParser.numberOf(entry.getName())).getFirst(), entry.getNodeId());
            }
        } finally {
            snapshot.close();
        }
        List<String> failures = new ArrayList<>();
        for (CommentModel repository : source.getRepositories()) {
            if (cancel.isCancelled()) {
                return;
            }
            try {
                ReviewService service = GitHubSupport.openReviewService(account, repository, source, () -> null);
                status.onStatus("Reading the pull requests of " + repository.getKey() + "...");
                List<PullRequest> read = new ArrayList<>();
                pullRequestsTruncated |= !service.readPullRequests(all, PAGE_LIMIT, read);
                for (PullRequest pullRequest : read) {
                    pullRequests.add(new PullRequestParser(pullRequest, repository));
                }
                status.onStatus("Reading the comments of " + repository.getKey() + "...");
                commentsTruncated |= !service.readComments(localCommits, PAGE_LIMIT, comments);
                viewerLogins.put(repository, account.getUser());
            } catch (RepositoryException e) {
                failures.add(repository.getKey() + ": " + e.getMessage());
            }
        }
        if (!failures.isEmpty() && failures.size() == source.getRepositories().size()) {
            throw new DownloadException("GitHub could not be read.", "", String.join("\n", failures), null, true);
        }
        partialReadMessage = failures.isEmpty() ? null : "Not all GitHub repositories could be read. " + String.join("; ", failures);
        if (!cancel.isCancelled()) {
            consumer.accept(this);
        }
    }

    /** The GitHub repositories the local repository's remotes reach. */
    @NotNull
    public CommentSource getSource() {
        return source;
    }

    @NotNull
    public Set<PullRequestParser> getPullRequests() {
        return Collections.unmodifiableSet(pullRequests);
    }

    /** The comments of all repositories ({@link FileComment}, {@link LineComment}, {@link ThreadComment}). */
    @NotNull
    public List<Comment> getComments() {
        return Collections.unmodifiableList(comments);
    }

    /** The login the user reads each repository as (what marks a comment as the user's own or mentioning the user). */
    @NotNull
    public Map<CommentModel, String> getViewerLogins() {
        return Collections.unmodifiableMap(viewerLogins);
    }

    /** What could not be read, null if everything was. */
    @Nullable
    public String getPartialReadMessage() {
        return partialReadMessage;
    }

    /** Whether a repository had more pages of pull requests than were read. */
    public boolean isPullRequestsTruncated() {
        return pullRequestsTruncated;
    }

    /** Whether a repository had more pages of comments than were read. */
    public boolean isCommentsTruncated() {
        return commentsTruncated;
    }
}
