package norterex;

import java.io.File;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The GitHub data of a window on a Git repository: the pull requests and comments read in the background
 * ({@link CommentsFetcher}) for the window's repository go to the window's {@link PullRequestSupport}; shown while a
 * GitHub account is entered and a remote of the repository is on GitHub.
 */
final class GitHubDataCacheImpl extends GitHubDataCache {

    @NotNull
    private final ProjectServices services;
    @NotNull
    private final ActionContext repository;
    @NotNull
    private final PullRequestSupport support;
    @NotNull
    private final Runnable refresh;

    /**
     * @param repository the window's repository
     * @param refresh    shows the window's GitHub data anew (on the GUI thread)
     */
    GitHubDataCacheImpl(@NotNull ProjectServices services, @NotNull RepositoryEvents events, @NotNull ActionContext repository,
                        @NotNull PullRequestSupport support, @NotNull Runnable refresh) {
        super(services, events);
        this.services = services;
        this.repository = repository;
        this.support = support;
        this.refresh = refresh;
    }

    /** Whether the window shows GitHub data now (what a changed account may have to change). */
    @Override
    protected boolean isSettingsEnabled() {
        return !support.isEmpty();
    }

    @Nullable
    @Override
    protected ActionContext currentSelection() {
        return repository;
    }

    /** Reads the open pull requests and the comments; they go to the pull-request support when all is read. */
    @Override
    protected CommentsFetcher createLoadTask(@NotNull ActionContext actionContext, boolean force, Set issues) {
        File directory = actionContext.getFile();
        RepoHandle handle = new RepoHandle(directory);
        StatusSource status = services.getStatus();
        return new CommentsFetcher(directory, false, fetcher -> {
            support.setSource(fetcher.getSource());
            support.setSelectedRefs(handle, fetcher.getPullRequests(), false, status);
            support.updateComments(handle, fetcher.getComments(), fetcher.getViewerLogins(), false, status);
            setPartialReadState(fetcher.getPartialReadMessage(), fetcher.isPullRequestsTruncated(), fetcher.isCommentsTruncated());
        });
    }

    /** No GitHub data for the repository: what was shown goes. */
    @Override
    protected void refreshFile(@NotNull ActionContext actionContext) {
        support.clearState();
        refresh.run();
    }
}
