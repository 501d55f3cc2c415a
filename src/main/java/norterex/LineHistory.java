package norterex;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The annotated history of a file: its commits (oldest first) and, per commit, its lines; lines are followed
 * from commit to commit over their previous/next links.
 */
final class LineHistory {

    private static final int MAX_STEPS = 100000;

    @NotNull
    private final BlameHistory history;
    @NotNull
    private final List<CommitInfo> commits;

    LineHistory(@NotNull BlameHistory history) {
        this.history = history;
        this.commits = new ArrayList<CommitInfo>(history.getRevisions());
    }

    @NotNull
    List<CommitInfo> getCommits() {
        return commits;
    }

    /** The commit that brought the line version. */
    @NotNull
    CommitInfo getCommit(@NotNull AnnotatedLine line) {
        return line.getCommit();
    }

    /** The version of the line in the given commit; null if the commit does not have it. */
    @Nullable
    AnnotatedLine getLineAt(@NotNull AnnotatedLine line, @NotNull CommitInfo commit) {
        int target = commits.indexOf(commit);
        if (target < 0 || !(line instanceof BlameLine)) {
            return null;
        }
        BlameLine current = (BlameLine) line;
        for (int step = 0; current != null && step < MAX_STEPS; step++) {
            int first = commits.indexOf(current.getCommit());
            int last = commits.indexOf(current.getLastCommit());
            if (first < 0 || last < 0) {
                return null;
            }
            if (target < first) {
                current = current.getPrevious() != current ? current.getPrevious() : null;
            } else if (target > last) {
                current = current.getNext() != current ? current.getNext() : null;
            } else {
                return current;
            }
        }
        return null;
    }

    /** The index the line at the index in the old commit has in the new commit; null if it has none there. */
    @Nullable
    Integer mapLine(int lineIndex, @NotNull CommitInfo oldCommit, @NotNull CommitInfo newCommit) {
        LineList oldLines = linesOf(oldCommit);
        LineList newLines = linesOf(newCommit);
        if (oldLines == null || newLines == null || lineIndex < 0 || lineIndex >= oldLines.size()) {
            return null;
        }
        AnnotatedLine line = getLineAt(oldLines.get(lineIndex), newCommit);
        int index = line != null ? newLines.indexOf(line) : -1;
        return index >= 0 ? Integer.valueOf(index) : null;
    }

    /** The rows of the file at the commit: each line with the commit that last changed it. */
    @NotNull
    List<LineRevision> getAnnotation(@NotNull CommitInfo commit, @NotNull DateFormat dateFormat, @NotNull String path) {
        List<LineRevision> rows = new ArrayList<>();
        LineList lines = linesOf(commit);
        for (int i = 0; lines != null && i < lines.size(); i++) {
            rows.add(lines.get(i).toRevision(path));
        }
        return rows;
    }

    /** The file's path (from the repository root) in the revision. */
    @Nullable
    FilePath getFilePath(@NotNull BlameRevision revision) {
        return history.getFilePath(revision);
    }

    @Nullable
    private LineList linesOf(@NotNull CommitInfo commit) {
        return commit instanceof BlameRevision ? history.getLines((BlameRevision) commit) : null;
    }
}
