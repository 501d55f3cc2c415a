package norterex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.lib.RepositoryState;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Where a Git repository's HEAD stands when its log is loaded: the commit, the heads of an
 * uncommitted merge, the commits a cherry-pick or revert under way applies, and the repository's state.
 */
final class HeadState {

    @NotNull
    private final RepositoryContext context;
    @Nullable
    private final NodeId headId;
    @NotNull
    private final List<NodeId> additionalIds;
    @NotNull
    private final Set<NodeId> excludedIds;
    @NotNull
    private final RepositoryState state;

    private HeadState(@NotNull RepositoryContext context, @Nullable NodeId headId, @NotNull List<NodeId> additionalIds, @NotNull Set<NodeId> excludedIds, @NotNull RepositoryState state) {
        this.context = context;
        this.headId = headId;
        this.additionalIds = additionalIds;
        this.excludedIds = excludedIds;
        this.state = state;
    }

    /** Reads the state of the repository at {@code directory}. */
    @NotNull
    static HeadState create(@NotNull File directory, @NotNull RepositoryContext context, @NotNull ReferenceSource options) {
        Repository repository = context.getRepository();
        try {
            NodeId headId = context.getHeadCommit();
            List<NodeId> additionalIds = new ArrayList<>();
            Set<NodeId> excludedIds = new HashSet<>();
            if (context.hasWorkTree()) {
                List<ObjectId> mergeHeads = repository.readMergeHeads();
                if (headId != null && mergeHeads != null && !mergeHeads.isEmpty()) {
                    additionalIds.add(headId);
                    for (ObjectId id : mergeHeads) {
                        additionalIds.add(ObjectIds.toNodeId(id));
                    }
                }
                for (ObjectId id : new ObjectId[]{repository.readCherryPickHead(), repository.readRevertHead()}) {
                    if (id != null) {
                        excludedIds.add(ObjectIds.toNodeId(id));
                    }
                }
            }
            return new HeadState(context, headId, Collections.unmodifiableList(additionalIds), excludedIds, repository.getRepositoryState());
        } catch (IOException e) {
            throw new RepositoryException(e);
        }
    }

    @NotNull
    RepositoryContext getContext() {
        return context;
    }

    /** The commit HEAD is on; null before the first commit. */
    @Nullable
    NodeId getHeadId() {
        return headId;
    }

    /** During an uncommitted merge, HEAD's commit and the merged ones; else empty. */
    @NotNull
    List<NodeId> getAdditionalIds() {
        return additionalIds;
    }

    /** The commits a cherry-pick or revert under way applies: shown, though no branch holds them. */
    @NotNull
    Set<NodeId> getExcludedIds() {
        return excludedIds;
    }

    @NotNull
    RepositoryState getState() {
        return state;
    }
}
