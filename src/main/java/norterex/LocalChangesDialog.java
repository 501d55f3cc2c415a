/*
 * Modal dialog with one checkbox that lets the user choose whether to discard local changes before
 * an update, branch switch or merge. Three factories fix the title, heading, text, icon and
 * OK-button label. createControl builds the checkbox. onOk copies its state into a plain field,
 * which is what callers such as SwitchBranchCommand read through isDiscardLocalChanges.
 */
package norterex;

import com.miratra.common.gui.GuiFactory;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class LocalChangesDialog extends AbstractDialog {

    public static LocalChangesDialog createUpdate(ProgressMonitor monitor) {
        return new LocalChangesDialog("Update", "Update to commit", "Decide whether to throw away possible local changes.",
                CommitIcons.update(), "Throw away local changes", "Update", monitor);
    }

    public static LocalChangesDialog createSwitchBranch(BookmarkName revision, ProgressMonitor monitor) {
        // The heading embeds the branch name, e.g. branch "stable" gives "Switch to branch
        // 'stable'".
        String heading = "Switch to branch '" + revision.getValue() + "'";
        return new LocalChangesDialog("Switch Branch", heading, "Decide whether to throw away possible local changes.",
                CommitIcons.update(), "Throw away local changes", "Switch", monitor);
    }

    public static LocalChangesDialog createMerge(ProgressMonitor monitor) {
        return new LocalChangesDialog("Merge", "Merge from commit", "Decide whether to force the merge.",
                CommitIcons.merge(), "Force merge", "Merge", monitor);
    }

    @NotNull
    private final String discardLabel;

    /**
     * Null until createControl runs, so onOk depends on the controls having been created first.
     */
    private CheckOption discardOption;
    /**
     * False until onOk stores the checkbox state; a dialog closed without OK leaves it false.
     */
    private boolean discardLocalChanges;

    private LocalChangesDialog(String title, String heading, String desc, Image icon,
                               String discardLabel, String buttonTitle, @NotNull ProgressMonitor monitor) {
        // SWT shell style bits
        super(268437600, heading, desc, icon, monitor);
        this.discardLabel = discardLabel;
        setTitle(title);
        // The OK button is relabelled per use, e.g. "Switch" or "Merge".
        getOkButton().setText(buttonTitle);
    }

    @NotNull
    @Override
    protected Control createControl(@NotNull Composite parent) {
        Composite panel = GuiFactory.createComposite(parent);
        discardOption = new CheckOption(discardLabel, panel);
        // Binding the checkbox to the dialog's controls.
        discardOption.bind(controls);

        Layout layout = Layout.of(panel);
        layout.fill();
        layout.spacing();
        // The checkbox is the panel's only child, placed at the first cell.
        layout.place(discardOption, 0, 0);
        return panel;
    }

    @Override
    protected void onOk() {
        // The checkbox state is copied before super.onOk so the choice stays readable as a field
        // afterwards.
        discardLocalChanges = discardOption.isChecked();
        super.onOk();
    }

    public boolean isDiscardLocalChanges() {
        return discardLocalChanges;
    }
}
