package norterex;

import org.eclipse.jgit.lib.PersonIdent;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Brings the pull requests a repository's windows show up to date after a job changed its branches. The windows read
 * the stored pull requests again after each job, so a git-flow job's update only records what it was asked; an
 * integrated pull request ({@link #setTarget}) is closed in the review records.
 */
public final class PullRequestUpdater {

    private static final Logger2 LOG = LoggerFactory.getLogger("norterex.flow.pullrequests");

    @NotNull
    private final RepositoryAccess repository;

    public PullRequestUpdater(@NotNull RepositoryAccess repository) {
        this.repository = repository;
    }

    public PullRequestUpdater(@NotNull ReviewSnapshot snapshot) {
        this(new RepositoryBase(snapshot) {
        });
    }

    /** {@code pullRequest} was integrated into its target: its record is closed. */
    public void setTarget(@NotNull PullRequestSummary pullRequest) {
        RepositoryContext context = repository.getRepositoryContext();
        Tree tree = TreeHandle.LOCAL.snapshot(context);
        try {
            PullRequestData data = PullRequestData.fromRecordOrFail(pullRequest.getSourceKey());
            data.setClosed(true);
            new PullRequestStore(tree).save(data);
            tree.commit(new PersonIdent(context.getRepository()), "Integrate pull request " + pullRequest.getRecord().getName());
        } finally {
            tree.close();
        }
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
