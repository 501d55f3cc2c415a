package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * What fetching a stored pull request's source runs with ({@link PullRequestFetchStarter}).
 */
final class PullRequestFetchContext {

    /** A directory of the repository. */
    @NotNull
    final File repository;
    @NotNull
    final String title;
    @NotNull
    final PullRequestData pullRequest;
    /** Where the dialogs' sizes come from. */
    @NotNull
    final ReviewServices environment;
    @NotNull
    final ActionContext actionContext;
    /** Where the records are then changed. */
    @NotNull
    final ReviewServices services;

    PullRequestFetchContext(@NotNull PullRequestData pullRequest, @NotNull ActionContext actionContext, @NotNull ReviewServices services) {
        this.repository = actionContext.getFile();
        this.title = "Fetch Pull Request";
        this.pullRequest = pullRequest;
        this.environment = services;
        this.actionContext = actionContext;
        this.services = services;
    }
}
