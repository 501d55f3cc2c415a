package norterex;

import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.UiContext;

/**
 * The blame window's details view: the common actions, and the window's blame jobs, which closing
 * the window cancels.
 */
final class AnnotateView extends DetailsView {

    @NotNull
    private final TaskQueue jobs;

    AnnotateView(@NotNull AnnotateFrame owner, @NotNull BlameContext blameContext, @NotNull SelectionModel selectionModel,
                 CommitCache commitCache, @NotNull FollowController followController, @NotNull AnnotateTable table,
                 @NotNull LineHistoryTable historyTable, @NotNull TextViewGroup textViews, @NotNull ProgressMonitor monitor,
                 @NotNull TaskQueue jobs, @NotNull ViewContainer container, @NotNull ToggleActionHandler followToggle,
                 @NotNull TaskProgress progress, @NotNull LineHistory history) {
        super(owner, followToggle);
        this.jobs = jobs;
    }

    /** The Mercurial blame window also offers Show in Log: the selected line's commit, selected in the repository's log. */
    @Override
    void initialize() {
        super.initialize();
        if (frame instanceof BlameCommand) {
            getActions().put(SHOW_IN_LOG_ACTION, new AbstractOperation("Show in Log") {
                @Override
                protected void execute() {
                    LineRevision line = frame.commitTable.getSelectedLine();
                    if (line != null && line.getCommit() instanceof BlameRevision) {
                        LogWindow.showInLog(frame.getRepository().getRoot(), ((BlameRevision) line.getCommit()).getNodeId());
                    }
                }
            });
        }
    }

    @Override
    void dispose() {
        jobs.cancelAll();
        super.dispose();
    }
}
