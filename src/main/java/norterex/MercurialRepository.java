/*
 * Wraps an hg4j repository for one directory, opened lazily, whose .hg directory must be a direct
 * child of that directory. Most queries go through openRepository, which detects the repository on
 * first use and keeps it until releaseLocks clears it. lock and unlock take and free the
 * working-directory and store locks together, with a nesting count guarded by a monitor that all
 * instances share, so each lock needs a matching unlock. hg4j checked exceptions become
 * RepositoryException, and runtime ones go through ExceptionWrapper. Static helpers find
 * repository roots and convert between FilePath and hg4j Path.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.tmatesoft.hg.core.HgChangeset;
import org.tmatesoft.hg.core.HgException;
import org.tmatesoft.hg.core.HgIOException;
import org.tmatesoft.hg.core.HgLogCommand;
import org.tmatesoft.hg.core.Nodeid;
import org.tmatesoft.hg.core.SessionContext;
import org.tmatesoft.hg.repo.HgBranches;
import org.tmatesoft.hg.repo.HgChangelog;
import org.tmatesoft.hg.repo.HgDataFile;
import org.tmatesoft.hg.repo.HgLookup;
import org.tmatesoft.hg.repo.HgMergeState;
import org.tmatesoft.hg.repo.HgRepository;
import org.tmatesoft.hg.repo.HgRepositoryLock;
import org.tmatesoft.hg.repo.HgRuntimeException;
import org.tmatesoft.hg.repo.ext.Rebase;
import org.tmatesoft.hg.util.Pair;
import org.tmatesoft.hg.util.Path;

public class MercurialRepository extends AbstractRepository {
    /**
     * Paths relative to the repository root: the .hg directory, its store, and the
     * working-directory and store lock files.
     */
    public final static FilePath hgDir = FilePath.of(".hg");
    public final static FilePath storeDir= FilePath.resolve(hgDir, "store");
    public final static FilePath wlockFile = FilePath.resolve(hgDir, "wlock");
    public final static FilePath storeLockFile = FilePath.resolve(storeDir, "lock");

    /**
     * Read once at class initialization. When true, getBranches asks hg4j to write its branch
     * cache after every lookup.
     */
    private final static boolean writeBranchCache = Config2.getBoolean("hg.core.writeBranchCache", false);

    /**
     * Static, so the lock bookkeeping of every instance is serialized through this single object.
     */
    private static final Object monitor = new Object();
    private final FileRevisionCache nodeLookup;
    private final SessionContext sessionContext;
    /**
     * Filled by detectRepository and reset to null by releaseLocks, so the next query detects the
     * repository again.
     */
    private HgRepository repository;
    /**
     * Counts the nested lock calls made by lockOwner; zero means this instance holds neither hg
     * lock.
     */
    private int lockDepth;
    private Thread lockOwner;

    /**
     * With recurseUp, hg4j searches upward from nestedDirectory and the enclosing root is checked;
     * without it, nestedDirectory itself must be the root. A throwaway instance with its own
     * provider does the check, and any RepositoryException or hg4j exception yields false.
     */
    public static boolean isRepository(File nestedDirectory, boolean recurseUp) {
        try {
            File directory;
            if (recurseUp) {
                HgLookup lookup = new HgLookup(new HgSessionContext());
                HgRepository repository = lookup.detect(nestedDirectory);
                directory = new File(repository.getLocation());
            } else {
                directory = nestedDirectory;
            }
            MercurialRepository repo = new MercurialRepository(directory, new DefaultRepositoryProvider());
            return !repo.openRepository().isInvalid();
        } catch (RepositoryException e) {
            return false;
        } catch (HgException e) {
            return false;
        } catch (HgRuntimeException e) {
            return false;
        }
    }

    public static File getHgDir(File repositoryPath) {
        return new File(repositoryPath, ".hg");
    }

    /**
     * Returns the root of the repository that contains the path, or null when detection throws or
     * finds nothing valid.
     */
    public static File findRoot(File path) {
        HgRepository repository;
        try {
            repository = new HgLookup(new HgSessionContext()).detect(path);
            if (repository == null || repository.isInvalid()) {
                return null;
            }
            return new File(repository.getLocation());
        } catch (HgException e) {
            return null;
        } catch (HgRuntimeException e) {
            return null;
        }
    }

    /**
     * Requires a non-empty string and drops its first character. For example, /src becomes src, or
     * src/ when relative is true.
     */
    public static Path toPath(FilePath filePath, boolean relative) {
        String s2 = filePath.asString().substring(1); // remove leading slash

        final Path hgPath;
        if (relative) {
            hgPath = Path.create(s2 + "/"); // enforce dir flag
        } else {
            hgPath = Path.create(s2);
        }
        return hgPath;
    }

    public static FilePath fromPath(Path path) {
        return FilePath.of(path.toString());
    }

    /**
     * HgIOException from the lookup becomes RepositoryException. When writeBranchCache is set, a
     * cache write that throws IOException is only logged, and the branches are still returned.
     */
    public static HgBranches getBranches(HgRepository repo) {
        HgBranches branches;
        try {
            branches = repo.getBranches();
        } catch (HgIOException e) {
            throw new RepositoryException(e);
        }
        if (writeBranchCache) {
            try {
                branches.writeCache();
            } catch (IOException e) {
                LOG.e(e.getMessage(), e);
                // ignore, go on
            }
        }
        return branches;
    }

    /**
     * directory has the {@code .hg} directory as a direct child
     */
    MercurialRepository(File repositoryPath, @NotNull RepositoryProvider repositoryProvider) {
        super(repositoryPath, repositoryProvider);
        // Every repository from one provider shares that provider's FileRevisionCache, which
        // resolveNode consults.
        this.nodeLookup = repositoryProvider.getNodeLookup();
        // Each instance gets its own session, which detectRepository uses and getSessionContext
        // hands out.
        this.sessionContext = new HgSessionContext();
    }

    /**
     * Releases whichever of the two hg locks is currently held. Failures are only logged, so the
     * second release and the reset below still run. It then drops the opened repository.
     */
    void releaseLocks() {
        if (repository != null) {
            {
                HgRepositoryLock workingDirLock = repository.getWorkingDirLock();
                try {
                    if (workingDirLock.isLocked()) {
                        workingDirLock.release();
                    }
                } catch (HgException e) {
                    LOG.e(e.getMessage());
                } catch (HgRuntimeException e) {
                    LOG.e(e.getMessage());
                }
            }
            {
                HgRepositoryLock storeLock = repository.getStoreLock();
                try {
                    if (storeLock.isLocked()) {
                        storeLock.release();
                    }
                } catch (HgException e) {
                    LOG.e(e.getMessage());
                } catch (HgRuntimeException e) {
                    LOG.e(e.getMessage());
                }
            }
        }
        repository = null;
    }

    /**
     * Opens the repository before entering the monitor. A nested call from the owning thread only
     * raises lockDepth. The first call acquires the working-directory lock and then the store
     * lock, releasing the first if the second fails, so neither is left held alone. A call from
     * another thread while the lock is held reaches Assert.isTrue instead of waiting.
     */
    public void lock() {
        HgRepository hgRepository = getRepository();

        synchronized (monitor) {
            if (lockDepth != 0) {
                Assert.isTrue(lockOwner == Thread.currentThread());
                ++lockDepth;
                return;
            }
            Assert.isTrue(lockOwner == null);

            HgRepositoryLock workingDirLock = hgRepository.getWorkingDirLock();
            HgRepositoryLock storeLock = hgRepository.getStoreLock();
            try {
                // Working directory first, store second; unlock releases them in the reverse
                // order.
                workingDirLock.acquire();
                try {
                    storeLock.acquire();
                } catch (HgException e) {
                    workingDirLock.release();
                    throw new RepositoryException(e);
                } catch (HgRuntimeException e) {
                    workingDirLock.release();
                    throw ExceptionWrapper.wrap(e);
                }
            } catch (HgException e) {
                throw new RepositoryException(e);
            } catch (HgRuntimeException e) {
                throw ExceptionWrapper.wrap(e);
            }
            // Set only after both acquisitions succeed, so a failure leaves the depth at zero and
            // no owner recorded.
            lockOwner = Thread.currentThread();
            ++lockDepth;
        }
    }

    /**
     * Each call undoes one lock call. Only the call that brings lockDepth to zero releases the
     * store lock and then the working-directory lock. Calling it when the depth is already zero
     * reaches Assert.isTrue.
     */
    public void unlock() {
        HgRepository hgRepository = getRepository();

        synchronized (monitor) {
            Assert.isTrue(lockDepth > 0);
            --lockDepth;
            if (lockDepth > 0) {
                return;
            }

            lockOwner = null;
            {
                HgRepositoryLock lock = hgRepository.getStoreLock();
                try {
                    lock.release();
                } catch (HgException e) {
                    throw new RepositoryException(e);
                } catch (HgRuntimeException e) {
                    throw ExceptionWrapper.wrap(e);
                }
            }
            {
                HgRepositoryLock lock = hgRepository.getWorkingDirLock();
                try {
                    lock.release();
                } catch (HgException e) {
                    throw new RepositoryException(e);
                } catch (HgRuntimeException e) {
                    throw ExceptionWrapper.wrap(e);
                }
            }
        }
    }

    public HgRepository getRepository() {
        return openRepository();
    }

    /**
     * False when opening throws RepositoryException or when hg4j reports the repository invalid.
     */
    public boolean isValid() {
        try {
            return !openRepository().isInvalid();
        } catch (RepositoryException e) {
            return false;
        }
    }

    /**
     * A graftstate file takes precedence, so this reports false while it exists even if hg4j sees
     * a merge. Otherwise the merge state is refreshed before it is asked.
     */
    public boolean isMerging() {
        if (hasGraftState()) {
            return false;
        }

        HgRepository hgRepository = openRepository();
        HgMergeState mergeState = hgRepository.getMergeState();
        try {
            mergeState.refresh();
        } catch (HgRuntimeException e) {
            throw ExceptionWrapper.wrap(e);
        }
        return mergeState.isMerging();
    }

    /**
     * Looks for a plain file named graftstate inside this repository's .hg directory.
     */
    public boolean hasGraftState() {
        File hgDir = getHgDir(getDirectory());
        File graftstate = new File(hgDir, "graftstate");
        return graftstate.isFile();
    }

    public boolean hasShelvedState() {
        File hgDir = getHgDir(getDirectory());
        File shelvedState = new File(hgDir, "shelvedstate");
        return shelvedState.isFile();
    }

    /**
     * Converts the first working-copy parent with NodeIdConverter; requireHead treats a null
     * result as no HEAD.
     */
    public NodeId getHead() {
        HgRepository hgRepository = getRepository();
        try {
            return NodeIdConverter.toRevisionId(hgRepository.getWorkingCopyParents().first());
        } catch (HgRuntimeException e) {
            throw ExceptionWrapper.wrap(e);
        }
    }

    @NotNull
    public NodeId requireHead() throws RepositoryException {
        NodeId head = getHead();
        if (head == null) {
            throw new RepositoryException("Repository has no HEAD.");
        }
        return head;
    }

    /**
     * Changelog index of the first working-copy parent, or -1 when that parent is Nodeid.NULL.
     */
    public int getHeadRevision() {
        HgRepository hgRepository = openRepository();
        try {
            Pair<Nodeid, Nodeid> wcp = hgRepository.getWorkingCopyParents();
            return wcp.first() != Nodeid.NULL ? hgRepository.getChangelog().getRevisionIndex(wcp.first()) : -1;
        } catch (HgRuntimeException e) {
            throw ExceptionWrapper.wrap(e);
        }
    }

    /**
     * Builds the tip from the changeset at the last changelog index. Returns null when that index
     * is negative, as it is for an empty changelog.
     */
    public NodeId getTip() {
        int lastRev = getLastRevision();
        if (lastRev < 0) {
            return null;
        }

        HgChangeset cs = getChangeset(lastRev);
        return NodeIdConverter.toRevisionId(cs.getNodeid());
    }

    public NodeId requireTip() throws RepositoryException {
        NodeId id = getTip();
        if (id == null) {
            throw new RepositoryException("Repository has no TIP.");
        }
        return id;
    }

    /**
     * A negative result means the changelog has no revisions; isEmpty and getTip both rely on
     * this.
     */
    public int getLastRevision() {
        HgRepository hgRepository = openRepository();
        return hgRepository.getChangelog().getLastRevision();
    }

    /**
     * Reports FILE only when hg4j has an existing data file for the path. Anything else, including
     * a path that was never tracked, is reported as DIRECTORY.
     */
    public EntryKind getFileState(FilePath filePath) {
        HgRepository hgRepository = openRepository();
        Path path = toPath(filePath, false);
        HgDataFile hgDataFile = hgRepository.getFileNode(path);
        if (hgDataFile != null && hgDataFile.exists()) {
            return EntryKind.FILE;
        }
        return EntryKind.DIRECTORY;
    }

    public int getRevisionIndex(NodeId revisionId) {
        HgRepository hgRepository = openRepository();
        try {
            Nodeid nodeId = NodeIdConverter.toNodeId(revisionId);
            return hgRepository.getChangelog().getRevisionIndex(nodeId);
        } catch (HgRuntimeException e) {
            throw ExceptionWrapper.wrap(e);
        }
    }

    public BookmarkName getBranch() {
        HgRepository hgRepository = openRepository();
        try {
            return new BookmarkName(hgRepository.getWorkingCopyBranchName());
        } catch (HgRuntimeException e) {
            throw ExceptionWrapper.wrap(e);
        }
    }

    @NotNull
    public BookmarkState getWorkingState() {
        return BookmarkState.fromRepository(openRepository());
    }

    /** The name of Mercurial's default branch. */
    @NotNull
    public String getDefaultBranchName() {
        return "default";
    }

    public boolean isEmpty() {
        HgRepository hgRepository = openRepository();
        return hgRepository.getChangelog().getLastRevision() < 0;
    }

    /**
     * Reads one raw changeset through range(n, n) and takes its node id from the same index. The
     * index must be non-negative.
     */
    @NotNull
    public ChangesetInfo getChangesetInfo(int revisionNumber) {
        Assert.isTrue(revisionNumber >= 0);
        HgRepository hgRepository = openRepository();
        try {
            HgChangelog changelog = hgRepository.getChangelog();
            HgChangelog.RawChangeset changeset = changelog.range(revisionNumber, revisionNumber).get(0);
            Nodeid nodeId = changelog.getRevision(revisionNumber);
            ChangesetInfo result = new ChangesetInfo(revisionNumber,
                    NodeIdConverter.toRevisionId(nodeId),
                    changeset.date(),
                    changeset.comment(),
                    new BookmarkName(changeset.branch()),
                    changeset.user());
            return result;
        } catch (HgRuntimeException e) {
            throw ExceptionWrapper.wrap(e);
        }
    }

    /**
     * Runs a log command limited to the changeset at this index and expects exactly one result;
     * getTip relies on it.
     */
    public HgChangeset getChangeset(int revisionNumber) {
        HgRepository hgRepository = openRepository();

        try {
            HgChangelog cl = hgRepository.getChangelog();
            HgLogCommand cmd = new HgLogCommand(hgRepository);
            cmd.changeset(cl.getRevision(revisionNumber));
            List<HgChangeset> logs = cmd.execute();
            Assert.isTrue(logs.size() == 1);
            return logs.get(0);
        } catch (HgException e) {
            throw new RepositoryException(e);
        } catch (HgRuntimeException e) {
            throw ExceptionWrapper.wrap(e);
        }
    }

    /**
     * hg4j may find an enclosing repository, so any result whose root is not this exact directory
     * is rejected. A subdirectory of a repository is therefore refused. The result is stored only
     * when that check passes.
     */
    public void detectRepository() {
        HgRepository repo2;
        try {
            repo2 = new HgLookup(sessionContext).detect(getDirectory());
        } catch (HgException e) {
            throw new RepositoryException(e);
        } catch (HgRuntimeException e) {
            throw ExceptionWrapper.wrap(e);
        }

        if (!(new File(repo2.getLocation()).equals(getDirectory()))) {
            throw new RepositoryException(getDirectory() + " is not the root of a Mercurial repository.");
        }
        repository = repo2;
    }

    /**
     * An index past the last revision returns false without any lookup; otherwise the node at that
     * index is checked with isKnown.
     */
    public boolean hasRevision(int revision) {
        HgRepository hgRepository = openRepository();
        try {
            if (revision > hgRepository.getChangelog().getLastRevision()) {
                return false;
            }
            Nodeid rev = hgRepository.getChangelog().getRevision(revision);
            return hgRepository.getChangelog().isKnown(rev);
        } catch (HgRuntimeException e) {
            throw ExceptionWrapper.wrap(e);
        }
    }

    /**
     * False when hg4j provides no rebase extension; otherwise the extension is refreshed before it
     * is asked.
     */
    public boolean isRebaseInProgress() {
        HgRepository hgRepository = openRepository();
        try {
            Rebase ext = hgRepository.getExtensions().getRebaseExtension();
            if (ext == null) {
                return false;
            }
            try {
                ext.refresh();
            } catch (HgException e) {
                throw new RepositoryException(e);
            } catch (HgRuntimeException e) {
                throw ExceptionWrapper.wrap(e);
            }
            return ext.isRebaseInProgress();
        } catch (HgRuntimeException e) {
            throw ExceptionWrapper.wrap(e);
        }
    }

    /**
     * Null when there is no rebase extension or no rebase in progress. Otherwise it pairs the
     * rebase target, passed first, with the working-directory parent.
     */
    public PullRequestNumber getRebaseInfo() {
        HgRepository hgRepository = openRepository();
        try {
            Rebase ext = hgRepository.getExtensions().getRebaseExtension();
            if (ext == null) {
                return null;
            }
            try {
                ext.refresh();
            } catch (HgException e) {
                throw new RepositoryException(e);
            } catch (HgRuntimeException e) {
                throw ExceptionWrapper.wrap(e);
            }
            if (!ext.isRebaseInProgress()) {
                return null;
            }
            NodeId to = NodeIdConverter.toRevisionId(ext.getTarget());
            NodeId from = NodeIdConverter.toRevisionId(ext.getWorkingDirParent());

            return new PullRequestNumber(to, from);
        } catch (HgRuntimeException e) {
            throw ExceptionWrapper.wrap(e);
        }
    }

    @NotNull
    public SessionContext getSessionContext() {
        return this.sessionContext;
    }

    /**
     * Delegates to the shared FileRevisionCache, passing the opened repository.
     */
    public Nodeid resolveNode(int revision, FilePath filePath) {
        return nodeLookup.getFileRevision(revision, filePath, openRepository());
    }

    /**
     * Detects the repository on first use and keeps it until releaseLocks. Because a failed
     * detection stores nothing, the next call tries again.
     */
    @NotNull
    private HgRepository openRepository() {
        if (repository == null) {
            detectRepository();
        }
        return repository;
    }
}
