package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ReflogEntry;
import org.eclipse.jgit.lib.ReflogReader;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The stashes of a Git repository as its log merges them into the graph: each stash hangs on the commit it was
 * made on (its source). A file's log shows no stashes.
 */
final class Merger {

    /** The stashes by the commit they were made on, newest stash first. */
    private final Map<NodeId, List<CommitInfo>> bySource = new LinkedHashMap<>();
    private final Set<NodeId> tips = new LinkedHashSet<>();
    private final Set<NodeId> heads = new LinkedHashSet<>();

    private Merger() {
    }

    @NotNull
    static Merger create(@NotNull RepositoryContext context, @NotNull CommitWalker walker, @NotNull FilePath path) {
        Merger merger = new Merger();
        if (path.isRoot()) {
            try (RevWalk walk = new RevWalk(context.getRepository())) {
                for (RevCommit stash : readStashes(context.getRepository(), walk)) {
                    List<RevCommit> parents = new ArrayList<>();
                    for (RevCommit parent : stash.getParents()) {
                        parents.add(parent);
                    }
                    NodeId source = ObjectIds.toNodeId(parents.get(0));
                    merger.bySource.computeIfAbsent(source, id -> new ArrayList<>()).add(new GitCommit(stash, FilePath.ROOT, parents));
                    merger.tips.add(ObjectIds.toNodeId(stash));
                    for (RevCommit parent : parents.subList(1, parents.size())) {
                        merger.heads.add(ObjectIds.toNodeId(parent));
                    }
                }
            }
        }
        return merger;
    }

    /** The stash commits of {@code refs/stash} and its reflog, newest first. */
    @NotNull
    static List<RevCommit> readStashes(@NotNull Repository repository, @NotNull RevWalk walk) {
        List<RevCommit> stashes = new ArrayList<>();
        try {
            ReflogReader reader = repository.exactRef(Constants.R_STASH) != null ? repository.getReflogReader(Constants.R_STASH) : null;
            if (reader != null) {
                for (ReflogEntry entry : reader.getReverseEntries()) {
                    ObjectId id = entry.getNewId();
                    RevCommit stash = id.equals(ObjectId.zeroId()) ? null : RepositoryContext.parseCommit(walk, id);
                    if (stash != null && stash.getParentCount() > 0) {
                        stashes.add(stash);
                    }
                }
            }
        } catch (IOException e) {
            throw new RepositoryException(e);
        }
        return stashes;
    }

    /** The commits stashes were made on. */
    @NotNull
    Set getSourceIds() {
        return Collections.unmodifiableSet(bySource.keySet());
    }

    /** The stashes made on the source commit ({@link CommitInfo}s). */
    @NotNull
    List getCommits(@NotNull NodeId sourceId) {
        return bySource.getOrDefault(sourceId, Collections.emptyList());
    }

    /** The node that stands for the commit: a stash's source for the stash, the commit itself for a source. */
    @Nullable
    NodeId getReplacement(@NotNull NodeId id) {
        if (bySource.containsKey(id)) {
            return id;
        }
        for (Map.Entry<NodeId, List<CommitInfo>> source : bySource.entrySet()) {
            for (CommitInfo stash : source.getValue()) {
                if (stash.getId().equals(id)) {
                    return source.getKey();
                }
            }
        }
        return null;
    }

    /** The sources whose stashes hang on the commit once it is loaded. */
    @NotNull
    Collection getChildIds(@NotNull NodeId id) {
        return bySource.containsKey(id) ? Collections.singleton(id) : Collections.emptySet();
    }

    /** The stash commits. */
    @NotNull
    Set getStashTips() {
        return Collections.unmodifiableSet(tips);
    }

    /** The commits a stash keeps its index and untracked files in. */
    @NotNull
    Set getStashHeads() {
        return Collections.unmodifiableSet(heads);
    }
}
