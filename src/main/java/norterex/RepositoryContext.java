package norterex;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jgit.errors.IncorrectObjectTypeException;
import org.eclipse.jgit.errors.MissingObjectException;
import org.eclipse.jgit.lib.AnyObjectId;
import org.eclipse.jgit.lib.CommitBuilder;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectDatabase;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectInserter;
import org.eclipse.jgit.lib.PersonIdent;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.lib.RepositoryCache;
import org.eclipse.jgit.lib.StoredConfig;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A Git repository as the Git code reads it: its working tree and git directory, and the JGit {@link Repository},
 * opened when first needed and closed by {@link #release()} (a later use opens it again).
 */
public final class RepositoryContext {

    /** The working tree's administrative entry ({@code .git}), relative to the working tree. */
    public static final FilePath INFO_DIR = FilePath.of(Constants.DOT_GIT);

    /** How a working tree holds its repository. */
    public static final Layout LAYOUT = new Layout();

    /** The working tree; null for a bare repository. */
    @Nullable
    private final File workTree;
    @NotNull
    private final File gitDir;
    @Nullable
    private Repository repository;
    @Nullable
    private DirCacheIndex index;

    public RepositoryContext(@Nullable File workTree, @NotNull File gitDir) {
        this.workTree = workTree;
        this.gitDir = gitDir;
    }

    /** The context of the open {@code repository}. */
    RepositoryContext(@NotNull Repository repository) {
        this(repository.isBare() ? null : repository.getWorkTree(), repository.getDirectory());
        this.repository = repository;
    }

    /** The repository whose working tree is {@code directory} (it holds a {@code .git}); null if there is none. */
    @Nullable
    public static RepositoryContext find(@NotNull File directory) {
        File gitDir = findGitDir(directory);
        return gitDir != null && RepositoryCache.FileKey.isGitRepository(gitDir, FS.DETECTED)
                ? new RepositoryContext(directory, gitDir) : null;
    }

    /**
     * The git directory of the working tree {@code directory}: its {@code .git} directory, or where a {@code .git}
     * file (a submodule's, a linked worktree's) points; null if it has no {@code .git}.
     */
    @Nullable
    public static File findGitDir(@NotNull File directory) {
        File dotGit = new File(directory, Constants.DOT_GIT);
        if (dotGit.isDirectory()) {
            return dotGit;
        }
        if (!dotGit.isFile()) {
            return null;
        }
        try {
            return new FileRepositoryBuilder().setWorkTree(directory).setup().getGitDir();
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    /** Whether {@code directory} is a working tree whose git directory holds a repository. */
    public static boolean isRepositoryDir(@NotNull File directory, @NotNull FS fs) {
        File gitDir = findGitDir(directory);
        return gitDir != null && RepositoryCache.FileKey.isGitRepository(gitDir, fs);
    }

    /** Opens the repository of {@code gitDir} with the working tree {@code workTree}; the caller closes it. */
    @NotNull
    public static Repository openRepository(@NotNull File workTree, @NotNull File gitDir, @NotNull FS fs) throws IOException {
        return new FileRepositoryBuilder().setWorkTree(workTree).setGitDir(gitDir).setFS(fs).setMustExist(true).build();
    }

    /** The commit {@code id}; null if there is no such object or it is no commit. */
    @Nullable
    public static RevCommit parseCommit(@NotNull Repository repository, @NotNull AnyObjectId id) {
        try (RevWalk walk = new RevWalk(repository)) {
            return parseCommit(walk, id);
        }
    }

    /** The commit {@code id}, parsed by {@code walk}; null if there is no such object or it is no commit. */
    @Nullable
    public static RevCommit parseCommit(@NotNull RevWalk walk, @NotNull AnyObjectId id) {
        try {
            return walk.parseCommit(id);
        } catch (MissingObjectException | IncorrectObjectTypeException e) {
            return null;
        } catch (IOException e) {
            throw new RepositoryException(e);
        }
    }

    /** A failure to read the repository as a {@link RepositoryException} that tells why. */
    @NotNull
    public static RepositoryException toRuntime(@NotNull Exception e) {
        return e instanceof RepositoryException ? (RepositoryException) e : new RepositoryException(e);
    }

    /** Opens the JGit repository unless it is open. */
    public synchronized void ensureOpen() {
        if (repository == null) {
            try {
                repository = workTree != null
                        ? openRepository(workTree, gitDir, FS.DETECTED)
                        : new FileRepositoryBuilder().setGitDir(gitDir).setMustExist(true).build();
            } catch (IOException | IllegalArgumentException e) {
                throw new RepositoryException("Could not open the Git repository " + gitDir + ".", e.getMessage());
            }
        }
    }

    /** Closes the JGit repository; a later use opens it again. */
    public synchronized void release() {
        if (repository != null) {
            repository.close();
            repository = null;
            index = null;
        }
    }

    @NotNull
    public synchronized Repository getRepository() {
        ensureOpen();
        return repository;
    }

    public boolean hasWorkTree() {
        return workTree != null;
    }

    /** The working tree; null for a bare repository. */
    @Nullable
    public File getWorkingDirectory() {
        return workTree;
    }

    /** The repository's directory: its working tree, or the git directory of a bare repository. */
    @NotNull
    public File getDirectory() {
        return workTree != null ? workTree : gitDir;
    }

    @NotNull
    public File getGitDir() {
        return gitDir;
    }

    @NotNull
    public StoredConfig getConfig() {
        return getRepository().getConfig();
    }

    /** The settings the blame reads from the repository's configuration. */
    @NotNull
    public RepoSettings getRepoSettings() {
        return new RepoSettings(getConfig());
    }

    @NotNull
    public ObjectDatabase getObjectDatabase() {
        return getRepository().getObjectDatabase();
    }

    /** The commit HEAD is on; null before the first commit. */
    @Nullable
    public NodeId getHeadCommit() {
        try {
            ObjectId head = getRepository().resolve(Constants.HEAD + "^{commit}");
            return head != null ? ObjectIds.toNodeId(head) : null;
        } catch (IOException e) {
            throw new RepositoryException(e);
        }
    }

    /** The commit {@code revision} names; null if there is no such ref or commit. */
    @Nullable
    public NodeId resolve(@NotNull Revision revision) {
        try {
            ObjectId id = getRepository().resolve(revision.getFullName() + "^{commit}");
            return id != null ? ObjectIds.toNodeId(id) : null;
        } catch (IOException e) {
            throw new RepositoryException(e);
        }
    }

    /** The local branch HEAD is on (also before its first commit); null when HEAD is detached. */
    @Nullable
    public RefName getCurrentBranch() {
        try {
            String branch = getRepository().getFullBranch();
            return branch != null && branch.startsWith(Constants.R_HEADS) ? RefName.of(branch) : null;
        } catch (IOException e) {
            throw new RepositoryException(e);
        }
    }

    /** The local branch HEAD is on: {@link #getCurrentBranch()}. */
    @Nullable
    public RefName getHead() {
        return getCurrentBranch();
    }

    /** All refs: HEAD, branches, remote-tracking branches, tags... */
    @NotNull
    public List<Ref> getReferences() {
        try {
            return getRepository().getRefDatabase().getRefs();
        } catch (IOException e) {
            throw new RepositoryException(e);
        }
    }

    /**
     * The index; null for a bare repository.
     *
     * @param reload read it from disk again (else the one read before, if any)
     */
    @Nullable
    public synchronized DirCacheIndex getCommitSource(boolean reload) {
        if (workTree == null) {
            return null;
        }
        if (index == null || reload) {
            try {
                Repository repository = getRepository();
                index = new DirCacheIndex(repository.getIndexFile(), repository.readDirCache());
            } catch (IOException e) {
                throw new RepositoryException(e);
            }
        }
        return index;
    }

    /** The commit a ref ({@code refs/...}, {@code HEAD}) points to (a tag: its commit); null if there is no such ref. */
    @Nullable
    public NodeId findRef(@NotNull RefName ref) {
        try {
            ObjectId id = getRepository().resolve(ref.getFullName() + "^{commit}");
            return id != null ? ObjectIds.toNodeId(id) : null;
        } catch (IOException e) {
            throw new RepositoryException(e);
        }
    }

    /**
     * The commit {@code id}.
     *
     * @throws RepositoryException the repository has no such commit
     */
    @NotNull
    public GitCommit getCommit(@NotNull NodeId id) {
        RevCommit commit = parseCommit(getRepository(), ObjectIds.toObjectId(id));
        if (commit == null) {
            throw new RepositoryException("The commit " + id + " is not in the repository " + getDirectory() + ".");
        }
        return new GitCommit(commit, FilePath.ROOT, Arrays.asList(commit.getParents()));
    }

    /** How a working tree holds its repository: the name of the entry ({@code .git}) its git directory is found by. */
    public static final class Layout {

        @NotNull
        public String getDotGitName() {
            return Constants.DOT_GIT;
        }
    }

    /** Writes a commit of the tree with the parents (in order), authors and message into the repository; its id. */
    @NotNull
    public static NodeId createCommit(@NotNull AnyObjectId tree, @NotNull List<NodeId> parents, @NotNull PersonIdent author,
                                      @NotNull PersonIdent committer, @NotNull String message, @NotNull RepositoryContext context) {
        CommitBuilder commit = new CommitBuilder();
        commit.setTreeId(tree);
        for (NodeId parent : parents) {
            commit.addParentId(ObjectIds.toObjectId(parent));
        }
        commit.setAuthor(author);
        commit.setCommitter(committer);
        commit.setMessage(message);
        try (ObjectInserter inserter = context.getRepository().newObjectInserter()) {
            ObjectId id = inserter.insert(commit);
            inserter.flush();
            return ObjectIds.toNodeId(id);
        } catch (IOException e) {
            throw new RepositoryException(e);
        }
    }
}
