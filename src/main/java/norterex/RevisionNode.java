package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A branch or tag of a repository tree as a revision: the commit it names.
 */
public final class RevisionNode implements RevisionInfo, RevisionSelection {

    @NotNull
    private final RepoHandle repository;
    @NotNull
    private final BranchItem item;

    public RevisionNode(@NotNull RepoHandle repository, @NotNull BranchItem item) {
        this.repository = repository;
        this.item = item;
    }

    @NotNull
    public RepoHandle getRepo() {
        return repository;
    }

    @NotNull
    public RevisionInfo getInfo() {
        return this;
    }

    /** The commit's branch. */
    @NotNull
    public BookmarkName getBranch() {
        return item.getCommitInfo().getBranch();
    }

    @NotNull
    @Override
    public NodeId getCommitId() {
        return item.getCommitInfo().getRevision();
    }

    @Override
    public String toString() {
        ChangesetInfo info = item.getCommitInfo();
        return item.getName() + ": " + info.getRevisionNumber() + ":" + info.getRevision().getHash().substring(0, 12) + " " + info.getSummary();
    }
}
