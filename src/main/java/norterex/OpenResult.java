package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What {@link GitHubSupport#openReviewService} opened: the review service of a GitHub repository.
 */
public final class OpenResult {

    @NotNull
    private final ReviewService service;

    OpenResult(@NotNull ReviewService service) {
        this.service = service;
    }

    @NotNull
    public ReviewService getService() {
        return service;
    }
}
