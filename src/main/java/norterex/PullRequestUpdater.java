package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Brings the pull requests a repository's windows show up to date after a job changed its branches. This program
 * reads no pull requests for a Git repository yet (the GitHub pull-request files are left out of the build), so a
 * git-flow job's update has nothing to bring up to date; it only records what it was asked.
 */
public final class PullRequestUpdater {

    private static final Logger2 LOG = LoggerFactory.getLogger("norterex.flow.pullrequests");

    @NotNull
    private final RepositoryAccess repository;

    public PullRequestUpdater(@NotNull RepositoryAccess repository) {
        this.repository = repository;
    }

    /** After the repository's branches changed. */
    public void update() {
        update(null);
    }

    /** After branches were pushed to {@code remote} (null: the local branches changed). */
    public void update(@Nullable Remote remote) {
        LOG.debug("Pull requests of " + repository.getRepositoryContext().getDirectory() + (remote != null ? " on " + remote : "") + " are not read.");
    }
}
