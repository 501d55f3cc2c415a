package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.tmatesoft.hg.core.HgIterateDirection;
import org.tmatesoft.hg.core.Nodeid;
import org.tmatesoft.hg.repo.HgChangelog;
import org.tmatesoft.hg.repo.HgDataFile;
import org.tmatesoft.hg.repo.HgRepository;
import org.tmatesoft.hg.util.Path;

/**
 * What the blame windows of a file of a Mercurial repository (BlameCommand) or a Git working tree (BlameFile) open
 * with: the repository and file, the queue their background jobs run in; it blames a Mercurial file at a revision
 * and opens blame windows, and opens the Git repository for {@link BlameComputer}.
 */
final class BlameContext extends AppContext {

    private static final Logger2 LOG = LoggerFactory.getLogger("norterex.hg.blame");

    @NotNull
    private final File root;
    @NotNull
    private final FilePath filePath;
    private final TaskQueue taskQueue = new TaskQueue(new TaskQueueImpl());

    private BlameContext(@Nullable Shell parentShell, @NotNull File root, @NotNull FilePath filePath) {
        super(parentShell);
        this.root = root;
        this.filePath = filePath;
    }

    /**
     * Opens a blame window for the file (FILE or FILE:LINE, the line selected) at the working copy's parent
     * revision.
     */
    static void open(@NotNull String fileArgument, @Nullable Shell parentShell) throws RepositoryException {
        File file = fileOf(fileArgument);
        int line = lineOf(fileArgument);
        File root = MercurialRepository.findRoot(file.getAbsoluteFile());
        if (root == null || !file.isFile()) {
            throw new RepositoryException(file + " is not a file of a Mercurial repository.");
        }
        FilePath path = FilePath.of(root.getAbsoluteFile().toPath().relativize(file.getAbsoluteFile().toPath()).toString());
        BlameContext context = new BlameContext(parentShell, root, path);
        MercurialRepository hg = new DefaultRepositoryProvider().create(root);
        int revision = hg.getHeadRevision();
        if (revision < 0) {
            throw new RepositoryException(root + " has no commits.");
        }
        BlameCommand window = context.openWindow(context.load(hg, revision, context.getOptions()), revision);
        if (line > 0) {
            window.selectRow(line - 1);
        }
    }

    /** The file of a FILE or FILE:LINE argument. */
    @NotNull
    static File fileOf(@NotNull String fileArgument) {
        int line = lineOf(fileArgument);
        return line > 0 ? new File(fileArgument.substring(0, fileArgument.lastIndexOf(':'))) : new File(fileArgument);
    }

    /** The line of a FILE:LINE argument (1 is the first); 0 without one. */
    static int lineOf(@NotNull String fileArgument) {
        int colon = fileArgument.lastIndexOf(':');
        if (!new File(fileArgument).exists() && colon > 0 && fileArgument.substring(colon + 1).matches("\\d+")) {
            return Integer.parseInt(fileArgument.substring(colon + 1));
        }
        return 0;
    }

    /**
     * Opens a blame window (BlameFile) for a file of a Git working tree (FILE or FILE:LINE, the line selected) as it
     * is in HEAD.
     */
    static void openGit(@NotNull String fileArgument, @Nullable Shell parentShell) throws RepositoryException {
        File file = fileOf(fileArgument).getAbsoluteFile();
        ReviewSnapshot snapshot = new ReviewSnapshot(file);
        File root = snapshot.getContext().getWorkingDirectory();
        snapshot.close();
        if (root == null || !file.isFile()) {
            throw new RepositoryException(file + " is not a file of a Git working tree.");
        }
        FilePath path = FilePath.of(root.getAbsoluteFile().toPath().normalize().relativize(file.toPath().normalize()).toString());
        BlameContext context = new BlameContext(parentShell, root, path);
        BlameFile window = BlameComputer.create(new RepositoryEntry(new RepoHandle(root), path), null, context, null, context.getOptions(),
                CancelFlag.NONE, () -> parentShell);
        int line = lineOf(fileArgument);
        if (window != null && line > 0) {
            window.selectRow(line - 1);
        }
    }

    /** The Git repository at the path (relative to the window's working tree), opened: close it when done. */
    @NotNull
    ReviewSnapshot openSnapshot(@NotNull FilePath repositoryPath) {
        return new ReviewSnapshot(new File(root, repositoryPath.getPath()));
    }

    /** Blames the file as it is in the revision (the file revision it has there and its ancestors). */
    @NotNull
    LineHistory load(@NotNull MercurialRepository hg, int revisionIndex, @NotNull StatusCallback progress) throws RepositoryException {
        HgRepository repository = hg.getRepository();
        Path path = MercurialRepository.toPath(filePath, false);
        HgDataFile dataFile = repository.getFileNode(path);
        Nodeid fileRevision = repository.getManifest().getFileRevision(revisionIndex, path);
        HgDataFile.Revision found = fileRevision != null ? dataFile.find(fileRevision) : null;
        if (found == null) {
            throw new RepositoryException(filePath.toRelativeString() + " is not in revision " + revisionIndex + ".");
        }
        BlameAnnotator annotator = BlameAnnotator.create(hg, path, found.changesetIndex, progress);
        try {
            dataFile.annotate(found.changesetIndex, annotator, HgIterateDirection.OldToNew);
        } catch (org.tmatesoft.hg.core.HgCallbackTargetException e) {
            throw new RepositoryException(e);
        }
        BlameHistory history = annotator.finish();
        HgChangelog changelog = repository.getChangelog();
        for (Object revision : history.getRevisions()) {
            BlameRevision blameRevision = (BlameRevision) revision;
            HgChangelog.RawChangeset changeset = changelog.range(blameRevision.getRevisionIndex(), blameRevision.getRevisionIndex()).get(0);
            List<NodeId> parents = new ArrayList<>();
            for (Nodeid parent : new Nodeid[] {changeset.firstParent, changeset.secondParent}) {
                if (parent != null && !Nodeid.NULL.equals(parent)) {
                    parents.add(NodeIdConverter.toRevisionId(parent));
                }
            }
            blameRevision.setParents(parents);
        }
        return new LineHistory(history);
    }

    /** Opens a blame window on the file's history, titled path@revision. */
    @NotNull
    BlameCommand openWindow(@NotNull LineHistory history, int revisionIndex) {
        RepoHandle handle = new RepoHandle(root);
        MercurialRepository hg = new DefaultRepositoryProvider().create(root);
        CommitCache commits = new HgCommitCache(filePath, HgRevisionLog.open(handle, hg));
        String title = filePath.toRelativeString() + "@" + revisionIndex;
        return new BlameCommand(new RepositoryEntry(handle, filePath), commits, history, title, this, filePath.toRelativeString());
    }

    /** The queue the windows' blame jobs run in, one after the other. */
    @NotNull
    TaskQueue getFrameContext() {
        return taskQueue;
    }

    /** The context jobs load and open blames with. */
    @NotNull
    BlameContext getRevisionSource() {
        return this;
    }

    /** Where blame jobs report their progress: the log. */
    @NotNull
    TaskExecutor getOptions() {
        return new TaskExecutor() {
            @Override
            public void setMessage(@NotNull String message) {
                LOG.debug(message);
            }

            @Override
            public void setProgress(long done, long total) {
            }

            @Override
            public void close() {
            }
        };
    }
}
