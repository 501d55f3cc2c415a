package norterex;

import org.jetbrains.annotations.NotNull;

public final class BlameCommand extends AnnotateFrame
{
  final FileHistory fileHistory;
  final BlameContext blameContext;

  public BlameCommand(@NotNull RequestInfo fileKey, @NotNull UiContext context, FileHistory fileHistory, String ownerTokenId, BlameContext factory, @NotNull String title)
  {
    super(fileKey, context, fileHistory, ownerTokenId, factory, title);

    if (fileKey == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));if (context == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "1" }));if (title == null) { throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "5" }));
    }
    this.fileHistory = fileHistory;
    this.blameContext = factory;

    initialize();
  }

  @Override
  protected AnnotateView createDetailsView(@NotNull FrameRef frameRef, @NotNull RevisionBatch batch, @NotNull LockFactory lockFactory, @NotNull ViewListener listener, @NotNull EventSink sink, @NotNull FrameOptions options, @NotNull MenuFactory menuFactory, TaskListener taskListener, @NotNull UiContext context, @NotNull TaskQueue queue, @NotNull ProgressMonitor monitor)
  {
    if (frameRef == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));if (batch == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "1" }));if (lockFactory == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "2" }));if (listener == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "3" }));if (sink == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "4" }));if (options == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "5" }));if (menuFactory == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "6" }));if (context == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "8" }));if (queue == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "9" }));if (monitor == null) { throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "10" }));
    }
    return new AnnotateView(this, blameContext, frameRef, context, batch, lockFactory, listener, sink, monitor, blameContext
      .getFrameContext(), menuFactory, taskListener, new TaskProgress(blameContext
      .getRevisionSource(), monitor), fileHistory);
  }

  @Override
  protected AbstractOperation createLineHistoryPanel(@NotNull RequestInfo fileKey, @NotNull RevisionSource revisionSource, @NotNull RevisionBatch batch, @NotNull TaskListener listener)
  {
    if (fileKey == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));if (revisionSource == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "1" }));if (batch == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "2" }));if (listener == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "3" }));
    return new BlameLineTask(this, Labels.blameLabel(), revisionSource, batch, fileKey, listener);
  }

  @Override
  protected AbstractOperation createCopyShaAction(@NotNull RequestInfo fileKey, @NotNull RevisionSource revisionSource)
  {
    if (fileKey == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));if (revisionSource == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "1" }));
    return new HistoryTask(this, Labels.historyLabel(), revisionSource, fileKey);
  }
}
