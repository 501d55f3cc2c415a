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

    @Override
    void dispose() {
        jobs.cancelAll();
        super.dispose();
    }
}
