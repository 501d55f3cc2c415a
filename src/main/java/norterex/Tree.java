package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.jgit.dircache.DirCache;
import org.eclipse.jgit.dircache.DirCacheBuilder;
import org.eclipse.jgit.dircache.DirCacheEntry;
import org.eclipse.jgit.lib.CommitBuilder;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectInserter;
import org.eclipse.jgit.lib.PersonIdent;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.RefUpdate;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The review records of a repository as one of its commits holds them: the tree of the commit a ref
 * ({@link TreeHandle}) points to, read into memory with the changes made to it, which {@link #commit} writes as the
 * ref's next commit. Records are the files of the tree ({@link TreeStore}). Close it when done.
 */
public final class Tree implements Repository2 {

    @NotNull
    private final RepositoryContext context;
    private final boolean ownsContext;
    @NotNull
    private final String ref;
    /** The commit read; null when the ref does not exist yet. */
    @Nullable
    private final ObjectId commit;
    /** The files: path to blob. */
    private final Map<String, ObjectId> files = new TreeMap<>();
    private boolean changed;

    private Tree(@NotNull RepositoryContext context, boolean ownsContext, @NotNull String ref) {
        this.context = context;
        this.ownsContext = ownsContext;
        this.ref = ref;
        Repository repository = context.getRepository();
        try (RevWalk walk = new RevWalk(repository)) {
            Ref head = repository.exactRef(ref);
            commit = head != null ? head.getObjectId() : null;
            if (commit != null) {
                RevCommit read = walk.parseCommit(commit);
                try (TreeWalk tree = new TreeWalk(repository)) {
                    tree.addTree(read.getTree());
                    tree.setRecursive(true);
                    while (tree.next()) {
                        files.put(tree.getPathString(), tree.getObjectId(0));
                    }
                }
            }
        } catch (IOException e) {
            throw new RepositoryException("Could not read the review records of " + context.getDirectory() + ".", e.getMessage());
        }
    }

    /**
     * The records {@code ref} holds in the repository of {@code context}.
     *
     * @param ownsContext whether {@link #close()} releases the context
     */
    @NotNull
    static Tree read(@NotNull RepositoryContext context, boolean ownsContext, @NotNull String ref) {
        return new Tree(context, ownsContext, ref);
    }

    /** The commit the records were read from; null if there was none yet. */
    @Nullable
    @Override
    public String getKey() {
        return commit != null ? commit.name() : null;
    }

    @NotNull
    public RepositoryContext getContext() {
        return context;
    }

    /** The paths of the files below the directory {@code dir} (ending with '/'), in order. */
    @NotNull
    public List<String> list(@NotNull String dir) {
        List<String> paths = new ArrayList<>();
        for (String path : files.keySet()) {
            if (path.startsWith(dir)) {
                paths.add(path);
            }
        }
        return paths;
    }

    /** The content of the file {@code path}; null if there is none. */
    @Nullable
    public byte[] read(@NotNull String path) {
        ObjectId blob = files.get(path);
        try {
            return blob != null ? context.getRepository().open(blob, Constants.OBJ_BLOB).getBytes() : null;
        } catch (IOException e) {
            throw new RepositoryException(e);
        }
    }

    /** Stores {@code content} and returns its blob id (the file is added by {@link #put}). */
    @NotNull
    public ObjectId insert(@NotNull byte[] content) {
        try (ObjectInserter inserter = context.getRepository().newObjectInserter()) {
            ObjectId blob = inserter.insert(Constants.OBJ_BLOB, content);
            inserter.flush();
            return blob;
        } catch (IOException e) {
            throw new RepositoryException(e);
        }
    }

    public void put(@NotNull String path, @NotNull ObjectId blob) {
        changed |= !blob.equals(files.put(path, blob));
    }

    public void remove(@NotNull String path) {
        changed |= files.remove(path) != null;
    }

    public boolean isChanged() {
        return changed;
    }

    /**
     * Writes the files as the ref's next commit, by {@code author}. Fails if the ref moved since the records were
     * read.
     */
    @NotNull
    public NodeId commit(@NotNull PersonIdent author, @NotNull String message) {
        Repository repository = context.getRepository();
        try (ObjectInserter inserter = repository.newObjectInserter()) {
            DirCache index = DirCache.newInCore();
            DirCacheBuilder builder = index.builder();
            for (Map.Entry<String, ObjectId> file : files.entrySet()) {
                DirCacheEntry entry = new DirCacheEntry(file.getKey());
                entry.setFileMode(FileMode.REGULAR_FILE);
                entry.setObjectId(file.getValue());
                builder.add(entry);
            }
            builder.finish();
            CommitBuilder next = new CommitBuilder();
            next.setTreeId(index.writeTree(inserter));
            if (commit != null) {
                next.setParentId(commit);
            }
            next.setAuthor(author);
            next.setCommitter(author);
            next.setMessage(message);
            ObjectId written = inserter.insert(next);
            inserter.flush();
            RefUpdate update = repository.updateRef(ref);
            update.setNewObjectId(written);
            update.setExpectedOldObjectId(commit != null ? commit : ObjectId.zeroId());
            update.setRefLogMessage("review: " + message, false);
            RefUpdate.Result result = update.update();
            if (result != RefUpdate.Result.NEW && result != RefUpdate.Result.FAST_FORWARD) {
                throw new RepositoryException("The review records of " + context.getDirectory() + " could not be written (" + result + ").",
                        "They were changed meanwhile; try again.");
            }
            return ObjectIds.toNodeId(written);
        } catch (IOException e) {
            throw new RepositoryException(e);
        }
    }

    public void close() {
        if (ownsContext) {
            context.release();
        }
    }
}
