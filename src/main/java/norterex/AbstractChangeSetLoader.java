package norterex;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.tmatesoft.hg.repo.HgMergeState;
import org.tmatesoft.hg.repo.HgRuntimeException;

/**
 * Reloads the working copy status of selected files: {@link #createHandler} makes the job, which calls
 * {@link #load(List, boolean, boolean, MercurialRepository, ChangeStatusUpdater, ProgressCallback, CancelFlag, Logger2)}
 * for each chunk of files.
 */
public abstract class AbstractChangeSetLoader {

    private static final Logger2 LOG = LoggerFactory.getLogger("norterex.hg.status");

    @NotNull
    private final OperationOptions options;
    @NotNull
    private final ProgressMonitor monitor;

    protected AbstractChangeSetLoader(@NotNull OperationOptions options, @NotNull ProgressMonitor monitor) {
        this.options = options;
        this.monitor = monitor;
    }

    protected abstract OperationHandler createHandler(Collection items, boolean recursive, boolean includeNew);

    /** Reloads the status of the selected files (and below the selected directories) into status. */
    public void load(@NotNull StatusInfo status, @NotNull NodeSelection selection) {
        List<File> files = selection.getFiles();
        boolean recursive = files.stream().anyMatch(File::isDirectory);
        try {
            options.run(createHandler(files, recursive, true), status);
        } catch (RepositoryException e) {
            LOG.warn("Loading the status of " + files + " failed", e);
            MessageDialogs.showError("Refresh", "Loading the status of the selected files failed.", e.getMessage(), false, monitor);
        }
    }

    /**
     * Scans the given working-copy files (and what lies in them, or below them if recursive) against the dirstate:
     * added, removed, missing or modified; with includeNew, a given file that the dirstate lacks is untracked.
     * Hands what it found, with the files' merge conflicts, to the updater; nothing if cancelled.
     */
    static void load(@NotNull List chunk, boolean recursive, boolean includeNew, @NotNull MercurialRepository repo,
                     @NotNull ChangeStatusUpdater updater, @NotNull ProgressCallback progress, @NotNull CancelFlag cancel,
                     @NotNull Logger2 logger) throws RepositoryException {
        File root = repo.getDirectory();
        List<FilePath> scanned = new ArrayList<>();
        for (Object file : chunk) {
            scanned.add(RefUtil.toFilePath(root, (File) file));
        }
        logger.debug("Loading the status of " + scanned + (recursive ? " recursively" : ""));
        progress.setMessage("Loading the status");

        Map<FilePath, FileStatusKind> kinds = new HashMap<>();
        Map<FilePath, StatusType> changes = new HashMap<>();
        Map statuses = WorkingCopyStatusMap.of(repo).getStatuses();
        for (Object key : statuses.keySet()) {
            if (cancel.isCancelled()) {
                return;
            }
            FilePath path = (FilePath) key;
            if (!StatusInfo.covers(scanned, path, recursive)) {
                continue;
            }
            StatusType change = changeOf(repo, path, (DirstateEntry) statuses.get(key), new File(root, path.getPath()), cancel);
            kinds.put(path, change == StatusType.MISSING ? FileStatusKind.MISSING : FileStatusKind.TRACKED);
            if (change != null) {
                changes.put(path, change);
            }
        }
        if (includeNew) {
            for (FilePath path : scanned) {
                if (!statuses.containsKey(path) && new File(root, path.getPath()).isFile()) {
                    kinds.put(path, FileStatusKind.UNTRACKED);
                }
            }
        }

        Set<FilePath> conflicts = new HashSet<>();
        try {
            HgMergeState mergeState = repo.getRepository().getMergeState();
            mergeState.refresh();
            for (HgMergeState.Entry conflict : mergeState.getConflicts()) {
                FilePath path = FilePath.of(conflict.getActualFile().toString());
                if (StatusInfo.covers(scanned, path, recursive)) {
                    conflicts.add(path);
                }
            }
        } catch (HgRuntimeException e) {
            throw ExceptionWrapper.wrap(e);
        }
        updater.setStatuses(scanned, recursive, kinds, changes, conflicts);
    }

    /** The file's change against the working copy's parent, null if unchanged. */
    @Nullable
    private static StatusType changeOf(@NotNull MercurialRepository repo, @NotNull FilePath path, @NotNull DirstateEntry entry,
                                       @NotNull File file, @NotNull CancelFlag cancel) {
        EntryState state = entry.getState();
        if (state == EntryState.ADDED) {
            return StatusType.ADDED;
        } else if (state == EntryState.REMOVED) {
            return StatusType.REMOVED;
        } else if (!file.isFile()) {
            return StatusType.MISSING;
        } else if (state == EntryState.MERGED) {
            return StatusType.MODIFIED;
        }
        if (DirstateEntry.sameEntry(entry, new DirstateEntry(state, (int) (file.lastModified() / 1000), (int) file.length()))) {
            return null;
        }
        ByteArrayOutputStream parent = new ByteArrayOutputStream();
        new FileContentCommand(repo).writeFile(new CommitRef(repo.getHead(), FilePath.ROOT), path, parent, cancel);
        try {
            return Arrays.equals(parent.toByteArray(), Files.readAllBytes(file.toPath())) ? null : StatusType.MODIFIED;
        } catch (IOException e) {
            throw new RepositoryException(e);
        }
    }
}
