/*
 * Blame window for one file. It wraps the computed history in a LineHistory, opens itself on
 * construction, and supplies the details view and two context-menu actions, all built around the
 * same BlameContext.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.app.gui.UiContext;

public final class BlameFile extends AnnotateFrame {

    final BlameContext contextProvider;

    /**
     * contextProvider is assigned before open() is called, so it is already set when the window
     * opens.
     */
    public BlameFile(@NotNull RequestInfo file, @Nullable CommitCache viewContext, BlameHistory structure, String title, @NotNull BlameContext contextProvider, @NotNull String longTitle) {
        super(file, viewContext, new LineHistory(structure), title, contextProvider, longTitle);

        this.contextProvider = contextProvider;

        open();
    }

    @Override
    protected DetailsView createDetailsView(@NotNull SelectionModel window, @NotNull FollowController source, @NotNull AnnotateTable viewOptions, @NotNull LineHistoryTable docModel, @NotNull TextViewGroup stateHolder, @NotNull UiContext frameListener, @NotNull ViewContainer dispatcher, ToggleActionHandler resultListener, @Nullable CommitCache viewContext, @NotNull LineHistoryActions registry, @NotNull ProgressMonitor progressMonitor) {
        return new AnnotateView(this, contextProvider, window, viewContext, source, viewOptions, docModel, stateHolder, progressMonitor, contextProvider.getFrameContext(), dispatcher, resultListener, new TaskProgress(contextProvider.getRevisionSource(), progressMonitor), lineHistory);
    }

    /**
     * Prefers the revision found for the clicked line and falls back to the line's own revision;
     * with neither, null means no action. Both values are cast to BlameRevision.
     */
    @Override
    protected AbstractOperation createMainMenu(@NotNull RequestInfo file, @NotNull LineRevision menuContext, @NotNull FollowController source, @NotNull ToggleActionHandler resultListener) {

        BlameRevision node = (BlameRevision) menuContext.findRevision();
        if (node == null) {
            node = (BlameRevision) menuContext.getRevision();
        }
        if (node == null) {
            return null;
        }
        return new BlameLoadTask(this, Labels.blameLabel(), node, file, contextProvider.getFrameContext());
    }

    /**
     * Offers the history action for the line's own revision, or no action when the line has none.
     */
    @Override
    protected AbstractOperation createFileMenu(@NotNull RequestInfo file, @NotNull LineRevision menuContext) {
        BlameRevision node = (BlameRevision) menuContext.getRevision();
        if (node == null) {
            return null;
        }
        return new BlameApplyTask(this, Labels.historyLabel(), node, file);
    }
}
