package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Rebases onto a destination: the branch of the given commit (hg rebase --base), or the commit and its descendants
 * (hg rebase --source).
 */
public final class RebaseTask extends AbstractCommand {

    @NotNull
    private final NodeId revision;
    private final boolean revisionSpecifiesBase;
    @NotNull
    private final NodeId destination;

    public RebaseTask(@NotNull HgRevisionLog log, @NotNull NodeId revision, boolean revisionSpecifiesBase, @NotNull NodeId destination) {
        super(log.getRepo());
        this.revision = revision;
        this.revisionSpecifiesBase = revisionSpecifiesBase;
        this.destination = destination;
    }

    @Override
    protected void execute(@NotNull RequestInfo request, @NotNull RepoSession session, @NotNull ReviewResult result,
                           @NotNull ChangeSet2 changes, @NotNull ProgressCallback callback, @NotNull CancelFlag cancel) throws RepositoryException {
        logger.info("Rebase " + revision + " onto " + destination + " in " + request.getRoot());
        session.createRebaseCommand().rebase(destination, revision, revisionSpecifiesBase, result.getOptions(), cancel);
        changes.finish(request, FilterMode.DEFAULT, false);
    }
}
