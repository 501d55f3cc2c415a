package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The log of a file: its changesets back from the working copy's parent, following renames, those the filter
 * passes (all without a filter).
 */
final class FileLogModel extends BaseLogModel {

    @Nullable
    private final ChangesetFilter filter;
    @Nullable
    private RepoModelImpl cache;

    FileLogModel(@NotNull RequestInfo requestInfo, @Nullable ChangesetFilter filter) {
        super(requestInfo);
        this.filter = filter;
    }

    void load(@NotNull RepoSession session) {
        MercurialRepository repository = session.getSession();
        RepoModelImpl builder = new RepoModelImpl(HgRevisionLog.open(getRequestInfo().getRepoHandle(), repository));
        builder.currentRef = builder.log.getHeadNode();
        session.getLogWalker().walkFileHistory(getPath(), null, changeset -> {
            if (filter == null || filter.matches(changeset)) {
                addChangeset(changeset, builder);
            }
            return true;
        }, ProgressCallback.NONE, CancelFlag.NONE);
        synchronized (this) {
            cache = builder;
        }
    }

    @NotNull
    @Override
    public synchronized RepoModel getCache() {
        return Assert.notNull(cache);
    }

    @NotNull
    @Override
    public synchronized Object resolve(@NotNull ResolveKey key) {
        return resolve(key, cache);
    }

    /** The commit graph holds the file's commits; nothing else to remember. */
    @Override
    protected void addCommit(GraphNode node, RepoModel cache) {
    }

    @Override
    public RepoModel getBranchCache() {
        return getCache();
    }

    @Override
    public NodeKey getSnapshot() {
        return getCache();
    }
}
