package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The refs of a Git log as read when it loads, and the labels they put on its commits. In a file's log a ref
 * pointing at a commit that did not change the file labels the newest commit below it that did.
 */
final class RefSnapshot implements RevisionLookup {

    @NotNull
    private final FilePath path;
    private final boolean verbose;
    private final Set<Ref> refs = new LinkedHashSet<>();
    private final Map<NodeId, Set<Ref>> labels = new HashMap<>();

    /**
     * @param path the log's path
     * @param verbose keep every ref, not only those {@link #filterIgnored} keeps
     */
    RefSnapshot(@NotNull FilePath path, boolean verbose) {
        this.path = path;
        this.verbose = verbose;
    }

    /** The refs a log shows (JGit refs): branches, remote-tracking branches and tags; no symbolic refs. */
    @NotNull
    static Set filterIgnored(@NotNull Collection refs) {
        Set kept = new LinkedHashSet();
        for (Object ref : refs) {
            String name = ((org.eclipse.jgit.lib.Ref) ref).getName();
            if (!((org.eclipse.jgit.lib.Ref) ref).isSymbolic()
                    && (name.startsWith(Constants.R_HEADS) || name.startsWith(Constants.R_REMOTES) || name.startsWith(Constants.R_TAGS))) {
                kept.add(ref);
            }
        }
        return kept;
    }

    /** Reads the repository's refs (JGit refs), each at the commit it points at (a tag: the commit it tags). */
    synchronized void update(@NotNull HeadState head, @NotNull List refUpdates) {
        Repository repository = head.getContext().getRepository();
        try {
            for (Object object : verbose ? refUpdates : filterIgnored(refUpdates)) {
                org.eclipse.jgit.lib.Ref ref = (org.eclipse.jgit.lib.Ref) object;
                if (ref.isSymbolic()) {
                    continue;
                }
                ref = repository.getRefDatabase().peel(ref);
                ObjectId id = ref.getPeeledObjectId() != null ? ref.getPeeledObjectId() : ref.getObjectId();
                RevCommit commit = id != null ? RepositoryContext.parseCommit(repository, id) : null;
                if (commit != null) {
                    add(new RefLink(RefName.of(ref.getName()), ObjectIds.toNodeId(commit)));
                }
            }
        } catch (IOException e) {
            throw new RepositoryException(e);
        }
    }

    private void add(@NotNull Ref ref) {
        refs.add(ref);
        labels.computeIfAbsent(ref.getCommitId(), id -> new LinkedHashSet<>()).add(ref);
    }

    /** The refs read from the repository. */
    @NotNull
    synchronized Set<Ref> getRefs() {
        return new LinkedHashSet<>(refs);
    }

    /** The names of the refs labelling the commit. */
    @NotNull
    synchronized Set<RefName> getRefsAt(@NotNull NodeId id) {
        Set<RefName> names = new LinkedHashSet<>();
        for (Ref ref : labels.getOrDefault(id, Collections.emptySet())) {
            names.add(ref.getRefName());
        }
        return names;
    }

    /** The refs labelling commits: those read and those added ({@link #refsFor}). */
    @NotNull
    synchronized Set<Ref> getLabels() {
        Set<Ref> all = new LinkedHashSet<>();
        for (Set<Ref> at : labels.values()) {
            all.addAll(at);
        }
        return all;
    }

    @Nullable
    @Override
    public synchronized Collection refsFor(@NotNull NodeId id, boolean create) {
        return create ? labels.computeIfAbsent(id, key -> new LinkedHashSet<>()) : labels.get(id);
    }

    /** A ref labelling the commit; null if none does. */
    @Nullable
    synchronized Ref findRef(@NotNull NodeId id) {
        Set<Ref> at = labels.get(id);
        return at != null && !at.isEmpty() ? at.iterator().next() : null;
    }

    /** A stash shows as a stash: the refs pointing at its node (refs/stash) are dropped. */
    synchronized void removeRef(@NotNull LogNode node) {
        if (node.isStash() && node.getKey() != null) {
            Set<Ref> at = labels.remove(node.getKey());
            if (at != null) {
                refs.removeAll(at);
            }
        }
    }

    /**
     * A commit the walk has passed.
     *
     * @param shown whether the log shows it; in a file's log, the labels of a commit not shown go on to its first
     * parent followed
     */
    synchronized void updateFromCommit(@NotNull CommitInfo commit, boolean shown) {
        List parents = commit.getParentIds();
        if (!path.isRoot() && !shown && !parents.isEmpty()) {
            Set<Ref> at = labels.remove(commit.getId());
            if (at != null) {
                labels.computeIfAbsent((NodeId) parents.get(0), id -> new LinkedHashSet<>()).addAll(at);
            }
        }
    }
}
