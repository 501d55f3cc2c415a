package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.diff.DiffEntry;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevTree;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.eclipse.jgit.treewalk.filter.TreeFilter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Finds where a file of a commit came from when its parent has no file at that path: JGit's rename detection
 * (by content similarity, the repository's {@code diff.renameLimit}) between the file and the files the commit deleted.
 */
final class RenameDetector {

    @NotNull
    private final Repository repository;

    private RenameDetector(@NotNull Repository repository) {
        this.repository = repository;
    }

    @NotNull
    static RenameDetector forRepository(@NotNull Repository repository) {
        return new RenameDetector(repository);
    }

    /** The rename of the older tree's file to {@code path} in the newer tree; null if the file is not renamed there. */
    @Nullable
    RenameResult detect(@NotNull RevTree olderTree, @NotNull RevTree newerTree, @NotNull FilePath path) throws IOException {
        List<DiffEntry> candidates = new ArrayList<>();
        try (TreeWalk walk = new TreeWalk(repository)) {
            walk.setRecursive(true);
            walk.addTree(olderTree);
            walk.addTree(newerTree);
            walk.setFilter(TreeFilter.ANY_DIFF);
            for (DiffEntry entry : DiffEntry.scan(walk)) {
                if (entry.getChangeType() == DiffEntry.ChangeType.DELETE
                        || entry.getChangeType() == DiffEntry.ChangeType.ADD && entry.getNewPath().equals(path.getPath())) {
                    candidates.add(entry);
                }
            }
        }
        org.eclipse.jgit.diff.RenameDetector detector = new org.eclipse.jgit.diff.RenameDetector(repository);
        detector.addAll(candidates);
        for (DiffEntry entry : detector.compute()) {
            if (entry.getChangeType() == DiffEntry.ChangeType.RENAME && entry.getNewPath().equals(path.getPath())) {
                return new RenameResult(FilePath.of(entry.getOldPath()));
            }
        }
        return null;
    }
}
