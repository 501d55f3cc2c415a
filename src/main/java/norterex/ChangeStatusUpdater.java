package norterex;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Where a job puts the working copy status it changed or loaded: the {@link StatusInfo} of the tree node it runs for.
 */
public final class ChangeStatusUpdater {

    private static final Logger2 LOG = LoggerFactory.getLogger("norterex.hg.status");

    @NotNull
    private final MercurialRepository repository;
    @NotNull
    private final StatusInfo status;

    public ChangeStatusUpdater(@NotNull MercurialRepository repository, @NotNull StatusInfo status) {
        this.repository = repository;
        this.status = status;
    }

    /**
     * Reloads the status of files a job changed, and of what lies below them if recursive or the mode reaches there.
     */
    public void updateStatus(@NotNull List files, @NotNull FilterMode mode, boolean recursive) throws RepositoryException {
        AbstractChangeSetLoader.load(files, recursive || FilterMode.covers(mode, FilterMode.RECURSIVE), true, repository, this,
                                     ProgressCallback.NONE, CancelFlag.NONE, LOG);
    }

    void setStatuses(@NotNull Collection<FilePath> scanned, boolean recursive, @NotNull Map<FilePath, FileStatusKind> kinds,
                     @NotNull Map<FilePath, StatusType> changes, @NotNull Set<FilePath> conflicts) {
        status.update(scanned, recursive, kinds, changes, conflicts);
    }
}
