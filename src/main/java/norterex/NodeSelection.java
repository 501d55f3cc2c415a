package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The paths selected in a {@link RepoTreeNode}, read against the node's status.
 */
public final class NodeSelection {

    @NotNull
    private final RepoHandle repository;
    @NotNull
    private final List<FilePath> paths;
    @NotNull
    private final StatusInfo status;
    @Nullable
    private final ChangesNode changesNode;

    NodeSelection(@NotNull RepoHandle repository, @NotNull List<FilePath> paths, @NotNull StatusInfo status, @Nullable ChangesNode changesNode) {
        this.repository = repository;
        this.paths = List.copyOf(paths);
        this.status = status;
        this.changesNode = changesNode;
    }

    /** The changes entry the selection shows, if any. */
    @Nullable
    public ChangesNode getChangesNode() {
        return changesNode;
    }

    /** Whether a selected path is in conflict. */
    public boolean hasConflicts() {
        return status.hasConflict(paths);
    }

    public boolean isSingle() {
        return paths.size() == 1;
    }

    /** Whether a selected path, or one below it, has one of the given {@link FileStatusKind}s. */
    public boolean containsAny(@NotNull Set kinds) {
        return status.containsAny(paths, kinds);
    }

    @NotNull
    public List<File> getFiles() {
        List<File> files = new ArrayList<>();
        for (FilePath path : paths) {
            files.add(repository.toFile(path));
        }
        return files;
    }
}
