package norterex;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jgit.lib.RepositoryState;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A loaded state of a Git log ({@link GraphLoader}): the repository's HEAD and refs as read, the commit graph
 * loaded so far and what the walks go on from. The loader reads and changes it under its lock.
 */
final class SyncState implements SyncContext {

    @NotNull
    final GraphLoader owner;
    @NotNull
    final HeadState context;
    @Nullable
    private final SyncStep step;
    /** The heads of an uncommitted merge (HEAD's commit first); else empty. */
    @NotNull
    final List<NodeId> pendingIds;
    final boolean followMoves;
    final boolean includeReflog;
    final boolean onDemand;
    final boolean clean;
    /** The commits shown only because an operation under way applies them. */
    @NotNull
    final Set<NodeId> extraIds;
    @NotNull
    final Merger merger;
    @NotNull
    final Merger stashes;
    @NotNull
    final RefSnapshot refs;
    /** The commits a shallow clone cut the history off below. */
    @NotNull
    final Set<NodeId> shallowIds;
    @NotNull
    final StatusReader status;

    final CommitGraph graph = new CommitGraph(0);
    /** The nodes no loaded commit links to: the graph's tips. */
    final Set<LogNode> nodes = new LinkedHashSet<>();
    /** Tips no ref or stash points at. */
    final Set<NodeId> lostCommits = new HashSet<>();
    /** The commits in stashes only. */
    final Set<NodeId> stashIds = new HashSet<>();
    /** Where a file's log follows another path from a commit on (a rename). */
    final Map<NodeId, FilePath> pathOverrides = new HashMap<>();
    @Nullable
    Set targets;
    @Nullable
    Set extraTargets;
    @Nullable
    Set lastTargets;
    /** The walk the loader goes on with; null: start anew from the targets. */
    @Nullable
    CommitSelector selector;
    @Nullable
    NodeId resolvedHeadId;
    @Nullable
    NodeId actionHeadId;
    /** The oldest commit date loaded. */
    @Nullable
    Date oldestDate;

    SyncState(@NotNull GraphLoader owner, @NotNull HeadState context, @Nullable SyncStep step, @NotNull List pendingIds,
              boolean followMoves, boolean includeReflog, boolean onDemand, boolean clean, @NotNull Set extraIds,
              @NotNull Merger merger, @NotNull RefSnapshot refs, @NotNull Set shallowIds, @NotNull StatusReader status,
              @Nullable Date oldestDate) {
        this.owner = owner;
        this.context = context;
        this.step = step;
        this.pendingIds = new ArrayList<NodeId>(pendingIds);
        this.followMoves = followMoves;
        this.includeReflog = includeReflog;
        this.onDemand = onDemand;
        this.clean = clean;
        this.extraIds = new HashSet<NodeId>(extraIds);
        this.merger = merger;
        this.stashes = merger;
        this.refs = refs;
        this.shallowIds = new HashSet<NodeId>(shallowIds);
        this.status = status;
        this.oldestDate = oldestDate;
    }

    @NotNull
    HeadState getContext() {
        return context;
    }

    /** The search's matcher; null: all commits are loaded. */
    @Nullable
    SyncStep getStep() {
        return step;
    }

    /** The commit a file's log starts from: the newest commit at HEAD or below that changed the file. */
    @Nullable
    NodeId getTargetId() {
        return resolvedHeadId;
    }

    @Nullable
    @Override
    public String getError() {
        RepositoryState state = context.getState();
        return state == RepositoryState.SAFE || state == RepositoryState.BARE ? null : "The repository is in '" + state + "' state.";
    }

    @Nullable
    @Override
    public Ref findRef(@NotNull NodeId id) {
        return refs.findRef(id);
    }

    @NotNull
    @Override
    public List getItems() {
        List items = new ArrayList();
        for (Ref ref : refs.getLabels()) {
            items.add(new RefItem(ref));
        }
        return items;
    }
}
