package norterex;

import java.util.List;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.jetbrains.annotations.NotNull;

/**
 * Copies the ids of the rows' commits to the clipboard, one a line.
 */
class CopyShaAction extends AbstractOperation {

    @NotNull
    final AnnotateFrame owner;
    @NotNull
    final List<LineRevision> rows;

    CopyShaAction(@NotNull AnnotateFrame owner, @NotNull String name, @NotNull List<LineRevision> rows) {
        super(name);
        this.owner = owner;
        this.rows = rows;
        setEnabled(!rows.isEmpty());
    }

    @NotNull
    String format(@NotNull CommitInfo commit) {
        return commit.getId().getHash();
    }

    @Override
    protected void execute() {
        StringBuilder text = new StringBuilder();
        for (LineRevision row : rows) {
            if (row.getCommit() != null) {
                text.append(text.length() > 0 ? "\n" : "").append(format(row.getCommit()));
            }
        }
        Clipboard clipboard = new Clipboard(owner.getShell().getDisplay());
        try {
            clipboard.setContents(new Object[] {text.toString()}, new Transfer[] {TextTransfer.getInstance()});
        } finally {
            clipboard.dispose();
        }
    }
}
