package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.tmatesoft.hg.core.Nodeid;
import org.tmatesoft.hg.repo.HgBranches;

/**
 * A repository to push from: its remotes, the working copy's branch and active bookmark, and the heads of that branch.
 */
public final class PushSelection {

    @NotNull
    private final RepoHandle repository;
    @NotNull
    private final RemoteConfig remoteConfig;
    @NotNull
    private final BookmarkName branchName;
    @Nullable
    private final Bookmark bookmark;
    @NotNull
    private final List<NodeId> heads;

    private PushSelection(@NotNull RepoHandle repository, @NotNull RemoteConfig remoteConfig, @NotNull BookmarkName branchName,
                          @Nullable Bookmark bookmark, @NotNull List<NodeId> heads) {
        this.repository = repository;
        this.remoteConfig = remoteConfig;
        this.branchName = branchName;
        this.bookmark = bookmark;
        this.heads = heads;
    }

    @NotNull
    public static PushSelection load(@NotNull RepoHandle handle, @NotNull MercurialRepository repository) {
        BookmarkName branch = repository.getBranch();
        List<NodeId> heads = new ArrayList<>();
        for (HgBranches.BranchInfo info : MercurialRepository.getBranches(repository.getRepository()).getAllBranches()) {
            if (info.getName().equals(branch.getValue())) {
                for (Nodeid head : info.getHeads()) {
                    heads.add(NodeIdConverter.toRevisionId(head));
                }
            }
        }
        return new PushSelection(handle, RemoteConfig.fromConfig(repository), branch, repository.getWorkingState().getActive(), heads);
    }

    @NotNull
    public RepoHandle getRepository() {
        return repository;
    }

    @NotNull
    public RemoteConfig getRemoteConfig() {
        return remoteConfig;
    }

    @NotNull
    public BookmarkName getBranchName() {
        return branchName;
    }

    /** The active bookmark; null if none. */
    @Nullable
    public Bookmark getBookmark() {
        return bookmark;
    }

    /** The heads of the working copy's branch (the commits a bookmark may stand on). */
    @NotNull
    public List<NodeId> getBookmarks() {
        return heads;
    }
}
