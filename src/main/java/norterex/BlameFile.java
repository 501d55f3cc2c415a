package norterex;

import org.jetbrains.annotations.NotNull;

public final class BlameFile extends AnnotateFrame {

    final ContextProvider contextProvider;

    public BlameFile(@NotNull RequestInfo file, @NotNull ViewContext viewContext, BlameStructure structure, String title, @NotNull ContextProvider contextProvider, @NotNull String longTitle) {
        super(file, viewContext, structure, title, contextProvider, longTitle);

        this.contextProvider = contextProvider;

        init();
    }

    @Override
    protected DetailsView createDetailsView(@NotNull Window window, @NotNull Source source, @NotNull ViewOptions viewOptions, @NotNull DocumentModel docModel, @NotNull StateHolder stateHolder, @NotNull FrameListener frameListener, @NotNull Dispatcher dispatcher, ResultListener resultListener, @NotNull ViewContext viewContext, @NotNull Registry registry, @NotNull ProgressMonitor progressMonitor) {
        return new BlameDetailsView(this, contextProvider, window, viewContext, source, viewOptions, docModel, stateHolder, progressMonitor, frameListener, dispatcher, registry, new RevisionSource(contextProvider.getSnapshots(), false, progressMonitor));
    }

    @Override
    protected AbstractOperation createMainMenu(@NotNull RequestInfo file, @NotNull MenuContext menuContext, @NotNull Source source, @NotNull ResultListener resultListener) {

        BlameNode node = (BlameNode) menuContext.getSelectedNode();
        if (node == null) {
            node = (BlameNode) menuContext.getNode();
        }
        if (node == null) {
            return null;
        }
        return new BlameLoadTask(this, OperationNames.loadName(), source, node, file, resultListener);
    }

    @Override
    protected AbstractOperation createFileMenu(@NotNull RequestInfo file, @NotNull MenuContext menuContext) {
        BlameNode node = (BlameNode) menuContext.getNode();
        if (node == null) {
            return null;
        }
        return new BlameApplyTask(this, OperationNames.applyName(), node, file);
    }
}
