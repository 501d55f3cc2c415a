/*
 * Adds a comment on one line of one file in a commit, placed at a position inside the commit's
 * patch. processFile builds the patch against the first parent and checks the local pull request
 * index for a matching open pull request. It then lets PatchPositionCallback post the comment at
 * the matching patch line. If no line matches, pull request comments fail, while commit comments
 * fall back to a comment by line number.
 */
package norterex;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

class PullRequestCommentOperation extends FileOperation {
    private final GitHubCommentActions pullRequests;
    final NodeId commit;
    /**
     * Offset by one from the patch's new line numbers; the same line plus one is used for the
     * fallback comment.
     */
    final int line;
    final FilePath path;
    final String body;

    public PullRequestCommentOperation(@NotNull NodeId commit, int line, @NotNull FilePath path, @NotNull String body,
        @NotNull ActionContext repository, @NotNull CommentModel comment, @NotNull SetConsumer completion,
        @NotNull ProjectServices context, @NotNull GitHubCommentActions pullRequests,
        @NotNull ProgressMonitor progress) {
        super(repository, comment, completion, context, progress);
        this.commit = commit;
        this.line = line;
        this.path = path;
        this.body = body;
        this.pullRequests = pullRequests;
    }

    @Override
    protected void processFile(@NotNull ReviewService reviewService, @NotNull RequestInfo info,
        @NotNull ReviewSnapshot snapshot, @NotNull ReviewResult result, @NotNull ChangeSet2 changeSet,
        FileConsumer completion, @NotNull ProgressCallback progressCallback, @NotNull CancelFlag cancelFlag,
        @NotNull ProgressMonitor progress) throws IOException, RepositoryException {
        RepositoryContext context = snapshot.getContext();
        PatchSource source = snapshot.getPatchSource();
        List parents = context.getCommit(commit).getParents();
        // A root commit has no parents, so the patch is requested with a null base; otherwise the
        // first parent is the base.
        byte[] patch = source.getPatch(commit, parents.size() > 0 ? (NodeId) parents.get(0) : null);
        // An array lets the callback set a flag that this method reads after parsing.
        final boolean[] found = new boolean[]{false};
        // Resolved before parsing because the callback uses it to choose between a pull request
        // comment and a commit comment; a failed check throws before anything is posted.
        PullRequest pullRequest = findPullRequestPosition(commit, reviewService, snapshot);

        GitPatchParser gitPatchParser = new GitPatchParser(new PatchPositionCallback(this, found, pullRequest, reviewService));
        ByteArrayInputStream stream = new ByteArrayInputStream(patch);
        gitPatchParser.parse(stream);

        // When no patch line matched, a pull request comment cannot be placed, while a commit
        // comment is added by line number (line plus one) with no patch position.
        if (!found[0]) {
            if (pullRequest != null) {
                throw new RepositoryException(
                    "Can't add pull request comment at selected location.",
                    "Pull request comments can only be added for modified lines."
                );
            }

            ReviewOperation.LOG.warn("No patch position found for " + line + ", adding at the line number instead.");
            reviewService.addComment(commit, path, null, line + 1, body);
        }
    }

    /**
     * Returns null when the index has no entry for the commit. Otherwise the pull request must
     * already be fetched locally, the commit must be a merge whose second parent equals the remote
     * head commit, and the request must be open. Each failed check throws a RepositoryException
     * naming that check.
     */
    private PullRequest findPullRequestPosition(
        NodeId commit, ReviewService reviewService, ReviewSnapshot snapshot) throws IOException, RepositoryException {
        Map index = PullRequestIndex.of(snapshot);
        PullRequestEntry entry = (PullRequestEntry) index.get(commit);
        if (entry == null) {
            return null;
        }

        long number = entry.getNumber();
        PullRequestParser model = pullRequests.findPullRequestById(number);
        if (model == null) {
            throw new RepositoryException(
                "Pull request not (yet) fetched from repository.", "Try to refresh the GitHub data.");
        }

        RepositoryContext context = snapshot.getContext();
        List parents = context.getCommit(commit).getParents();
        if (parents.size() != 2) {
            throw new RepositoryException(
                "Local pull request commit is invalid.",
                "The local commit is no merge commit. Re-fetch the pull request and try again.");
        }

        PullRequest pullRequest = reviewService.getPullRequest(number);
        if (pullRequest == null) {
            throw new RepositoryException("Pull request #" + number + " could not be read.");
        }
        // The second parent of the local merge stands for the pull request head; a mismatch is
        // reported as an outdated local commit.
        if (!Equality.areEqual(parents.get(1), pullRequest.getHead().getCommit())) {
            throw new RepositoryException(
                "Pull request refers to a different commit.",
                "This might mean that the pull request has been updated in the meanwhile. " +
                    "Re-fetch it and try again.");
        }
        if (!pullRequest.isOpen()) {
            throw new RepositoryException("Pull request is already closed.");
        }
        return pullRequest;
    }
}
