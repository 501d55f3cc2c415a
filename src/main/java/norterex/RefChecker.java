package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Tells the GitHub repository a pushed branch reached ({@link SetConsumer}), so that what is shown of it is read again.
 */
final class RefChecker {

    @NotNull
    private final SetConsumer repositories;

    /** The check reads the account and the remotes itself: it needs neither the project's services nor its jobs. */
    RefChecker(@NotNull SetConsumer repositories, @NotNull ProjectServices context, @NotNull JobContext jobs) {
        this.repositories = repositories;
    }

    /**
     * The branch was brought to {@code ref}: true, after telling it, if {@code ref}'s remote reaches a GitHub
     * repository.
     */
    boolean check(@NotNull ActionContext repository, @NotNull RefName branch, @NotNull RefName ref) {
        GitHubAccount account = GitHubSupport.getAccount();
        if (account == null || !ref.isRemote()) {
            return false;
        }
        for (CommentModel gitHub : GitHubSupport.findRepositories(repository.getFile(), account.getWebHost()).getRepositories()) {
            if (gitHub.getRemoteName() != null && gitHub.getRemoteName().equals(ref.getRemoteName())) {
                try {
                    repositories.consume(Set.of(gitHub));
                } catch (DownloadException e) {
                    throw new RefreshException(e);
                }
                return true;
            }
        }
        return false;
    }
}
