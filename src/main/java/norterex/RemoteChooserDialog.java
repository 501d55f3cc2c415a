package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import com.miratra.q.gui.GuiThread;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Asks which of several remotes to use; may be opened from a background job ({@link #open()} waits for the answer).
 */
final class RemoteChooserDialog extends AbstractDialog {

    @NotNull
    private final List<Remote> remotes;
    @Nullable
    private org.eclipse.swt.widgets.List list;
    @Nullable
    private Remote chosen;

    RemoteChooserDialog(@NotNull Set<Remote> remotes, @NotNull ProgressMonitor monitor) {
        super(SWT.DIALOG_TRIM | SWT.RESIZE, "Choose Remote", "Several remotes hold the branches. Which one should be used?", monitor);
        this.remotes = new ArrayList<>(remotes);
        this.remotes.sort((a, b) -> a.getName().compareTo(b.getName()));
        setTitle("Choose Remote");
    }

    /** @return the choice; null: cancelled */
    @Nullable
    Object open() {
        GuiThread.syncExec(() -> open(DialogMode.MODAL));
        return chosen != null ? new RemoteChoice(chosen) : null;
    }

    @Override
    protected Control createContent(@NotNull Composite parent) {
        org.eclipse.swt.widgets.List names = new org.eclipse.swt.widgets.List(parent, SWT.SINGLE | SWT.BORDER);
        for (Remote remote : remotes) {
            names.add(remote.getName());
        }
        names.select(0);
        list = names;
        controls.add(names);
        return names;
    }

    @Override
    protected void onOk() {
        chosen = remotes.get(Math.max(0, Assert.notNull(list).getSelectionIndex()));
    }
}
