package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Follow: while on, selecting a line of the document shows the file at the commit that last changed that line
 * (the commit selector follows the selected line).
 */
final class FollowController {

    private AnnotateTable table;
    private ComboSelector selector;
    private boolean following;

    void connect(@NotNull AnnotateTable table, @NotNull ComboSelector selector) {
        this.table = table;
        this.selector = selector;
        table.addRangeListener((index, count) -> follow());
    }

    void setFollowing(boolean following) {
        this.following = following;
        follow();
    }

    private void follow() {
        if (!following || table == null || table.isDisposed()) {
            return;
        }
        LineRevision line = table.getSelectedLine();
        if (line != null && line.getCommit() != null) {
            selector.select(line.getCommit());
        }
    }
}
