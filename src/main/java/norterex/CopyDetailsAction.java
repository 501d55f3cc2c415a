package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Copies the details (id, author, date, message) of the rows' commits to the clipboard.
 */
final class CopyDetailsAction extends CopyShaAction {

    CopyDetailsAction(@NotNull AnnotateFrame owner, @NotNull String name, @NotNull List<LineRevision> rows) {
        super(owner, name, rows);
    }

    @NotNull
    @Override
    String format(@NotNull CommitInfo commit) {
        return owner.commitFormatter.formatDetails(commit) + "\n";
    }
}
