package norterex;

import java.text.DateFormat;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The rows of the Line History table, newest first, with the date format they are shown in.
 */
final class LineHistoryList {

    @NotNull
    private final List<LineRevision> revisions;
    @NotNull
    private final DateFormat dateFormat;

    LineHistoryList(@NotNull List<LineRevision> revisions, @NotNull DateFormat dateFormat) {
        this.revisions = revisions;
        this.dateFormat = dateFormat;
    }

    @NotNull
    List<LineRevision> getRevisions() {
        return revisions;
    }

    @NotNull
    String formatDate(@NotNull LineRevision revision) {
        CommitInfo commit = revision.getCommit();
        return commit != null ? dateFormat.format(commit.getDate()) : "";
    }
}
