package norterex;

import java.io.IOException;
import java.util.Arrays;

import org.eclipse.jgit.diff.Edit;
import org.eclipse.jgit.diff.RawText;
import org.eclipse.jgit.diff.RawTextComparator;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Where the lines of a merge's file stand in a merged parent's file: for each line of the merge the parent has
 * unchanged (by a diff of the two), its index there.
 */
final class LineMapping {

    @NotNull
    private final int[] targets;

    private LineMapping(@NotNull int[] targets) {
        this.targets = targets;
    }

    /**
     * The mapping from the merge's file to the merged parent's; null if either has no text file there. The
     * connection (where the merged branch meets a root walked before) does not change it: a merged line is mapped
     * by its place in the merged parent alone.
     */
    @Nullable
    static LineMapping compute(@NotNull RevCommit mergeCommit, @NotNull FilePath mergePath, @NotNull RevCommit commit, @NotNull FilePath path,
                               @Nullable RevCommit connectedCommit, @Nullable FilePath connectedPath, @NotNull Repository repository) throws IOException {
        RawText merged = NodeBuilder.readText(repository, mergeCommit, mergePath);
        RawText parent = NodeBuilder.readText(repository, commit, path);
        if (merged == null || parent == null) {
            return null;
        }
        int[] targets = new int[merged.size()];
        Arrays.fill(targets, -1);
        int a = 0;
        int b = 0;
        for (Edit edit : new RepoSettings(repository.getConfig()).getDiffAlgorithm().diff(RawTextComparator.DEFAULT, merged, parent)) {
            while (a < edit.getBeginA()) {
                targets[a++] = b++;
            }
            a = edit.getEndA();
            b = edit.getEndB();
        }
        while (a < targets.length) {
            targets[a++] = b++;
        }
        return new LineMapping(targets);
    }

    /** The index in the merged parent of the merge's line; null if the parent does not have it. */
    @Nullable
    Integer map(int line) {
        return line >= 0 && line < targets.length && targets[line] >= 0 ? Integer.valueOf(targets[line]) : null;
    }
}
