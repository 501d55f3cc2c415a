/*
 * Tree action that updates the working copy to a commit. It is enabled when a revision node is
 * selected. After an inherited confirmUpdate check, it opens an UpdateDialog and attaches an
 * UpdateCommand that runs the update job.
 */
package norterex;

import com.miratra.common.gui.GuiResources;
import org.jetbrains.annotations.NotNull;

public final class UpdateAction extends RepoTreeAction<TreeActionContext> {

    private final IconSet iconSet;
    private final GuiResources sf;

    public UpdateAction(@NotNull TreeActionContext context,
                        @NotNull IconSet iconSet,
                        @NotNull GuiResources sf,
                        @NotNull ActionServices services) {
        super(context, services);
        this.iconSet = iconSet;
        this.sf = sf;
        context.register(this);

        super.setText(DialogTexts.getText());
    }

    @Override
    public void setText(String s) {
    }

    @Override
    protected boolean isEnabled(@NotNull TreeActionContext context) {
        return context.getRevisionNode() != null;
    }

    @Override
    protected void performAction(@NotNull TreeActionContext context) {
        // isEnabled guarantees a node when the action runs; Assert.notNull enforces it.
        RevisionNode node = Assert.notNull(context.getRevisionNode());
        ProgressMonitor monitor = this.services.getMonitor();
        // If the user declines the confirmation, no dialog is shown and nothing is queued.
        if (!this.confirmUpdate(node, monitor)) {
            return;
        }

        OperationQueue runner = services.getRunner();
        RevisionInfo branch = node.getInfo();

        UpdateDialog dialog = new UpdateDialog(branch, iconSet, sf, monitor);
        dialog.setAction(new UpdateCommand(this, dialog, runner, node));
    }
}
