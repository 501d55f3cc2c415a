/*
 * Runs a comments fetcher as a named, cancellable task and forwards the fetcher's status messages
 * to the cache as its status text.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class CommentsLoadTask implements CancellableTask {
    final CommentsFetcher comments;
    final GitHubDataCache owner;

    CommentsLoadTask(GitHubDataCache owner, CommentsFetcher comments) {
        this.owner = owner;
        this.comments = comments;
    }

    @Override
    public String getName() {
        return "GitHub-Comments";
    }

    @Override
    public void run(@NotNull CancelFlag cancelFlag) throws DownloadException {
        try {
            comments.load(new StatusForwarder(this), cancelFlag);
        } finally {
            owner.setStatusText(null);
            owner.setFetching(false);
        }
    }
}
