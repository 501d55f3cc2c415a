/*
 * Revision-picking dialog for updating to a commit, with a checkbox to discard local changes. The
 * constructor loads the revision panel. createControl builds the target row and the checkbox. onOk
 * stores the selected commit as an UpdateTarget and the checkbox state, which UpdateCommand then
 * reads.
 */
package norterex;

import com.miratra.common.gui.GuiFactory;
import com.miratra.common.gui.GuiResources;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class UpdateDialog extends AbstractRevisionDialog {

    private CheckOption discardOption;

    /**
     * Null until onOk runs.
     */
    private UpdateTarget target;
    private boolean discardLocalChanges;

    public UpdateDialog(RevisionInfo info,
                        IconSet iconSet,
                        GuiResources sf,
                        @NotNull ProgressMonitor monitor) {
        super(CaptionFactory.create(info), UpdateTexts.getTitle(), UpdateTexts.getDescription(), null, iconSet, null, monitor);
        this.setIcon(sf.get("hg.update", 700));

        setTitle(DialogTexts.getName());
        getOkButton().setText(DialogTexts.getButtonText());
        // The revision panel is loaded during construction, so its choices exist before the dialog
        // is shown.
        getRevisionPanel().load();
    }

    @Override
    protected void validate(ValidationContext cc) throws ValidationException {
        cc.error("Select exactly one revision to update to.");
    }

    @NotNull
    @Override
    protected Control createControl(@NotNull Composite parent) {
        Composite panel = GuiFactory.createComposite(parent);

        // The checkbox is created before the target row but placed below it in the layout.
        this.discardOption = new CheckOption("Throw away local changes", panel);
        Composite revisionPanel = this.createTargetRow(panel);

        this.discardOption.bind(this.controls);
        setState(this.controls);

        Layout layout = Layout.of(panel);
        layout.fill();
        layout.margins();
        layout.grid();
        layout.spacing();
        layout.place(revisionPanel, 0, 0);
        // Row 2 puts the checkbox under the revision panel.
        layout.place(discardOption, 2, 0);
        return panel;
    }

    @Override
    protected void onOk() {
        this.discardLocalChanges = this.discardOption.isChecked();
        // Assert.notNull requires a revision to be selected when OK is pressed.
        this.target = UpdateTarget.of(Assert.notNull(getRevisionPanel().getSelection()));
        super.onOk();
    }

    @NotNull
    public UpdateTarget getTarget() {
        return this.target;
    }

    public boolean isDiscardLocalChanges() {
        return discardLocalChanges;
    }
}
