/*
 * Blame frame for one file. It stores the line history and the blame context, then opens itself
 * once constructed. Its overridden factory methods supply the details view, the main-menu
 * operation and the file-menu operation. The main menu runs BlameLineTask over the file's commits
 * with selectedCommit, and the file menu runs HistoryTask. Both tasks read fileHistory and
 * blameContext back from this object.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.UiContext;

public final class BlameCommand extends AnnotateFrame
{
  final LineHistory fileHistory;
  final BlameContext blameContext;

  public BlameCommand(@NotNull RequestInfo fileKey, @NotNull CommitCache context, LineHistory fileHistory, String ownerTokenId, BlameContext factory, @NotNull String title)
  {
    super(fileKey, context, fileHistory, ownerTokenId, factory, title);

    // Null checks for the @NotNull parameters; each message carries the zero-based parameter
    // position. fileHistory, ownerTokenId and factory are not checked.
    if (fileKey == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));if (context == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "1" }));if (title == null) { throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "5" }));
    }
    this.fileHistory = fileHistory;
    this.blameContext = factory;

    // The fields are assigned before open() so that the create methods below, which read them,
    // find them set.
    open();
  }

  /**
   * Builds the annotate view, passing blameContext both as the context and as the source of its
   * frame context. The view also gets a TaskProgress over the blame context's revision source and
   * the monitor.
   */
  @Override
  protected AnnotateView createDetailsView(@NotNull SelectionModel frameRef, @NotNull FollowController batch, @NotNull AnnotateTable lockFactory, @NotNull LineHistoryTable listener, @NotNull TextViewGroup sink, @NotNull UiContext options, @NotNull ViewContainer menuFactory, ToggleActionHandler taskListener, @NotNull CommitCache context, @NotNull LineHistoryActions queue, @NotNull ProgressMonitor monitor)
  {
    // taskListener, at position 7, is the one parameter left unchecked because it carries no
    // @NotNull.
    if (frameRef == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));if (batch == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "1" }));if (lockFactory == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "2" }));if (listener == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "3" }));if (sink == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "4" }));if (options == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "5" }));if (menuFactory == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "6" }));if (context == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "8" }));if (queue == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "9" }));if (monitor == null) { throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "10" }));
    }
    return new AnnotateView(this, blameContext, frameRef, context, batch, lockFactory, listener, sink, monitor, blameContext
      .getFrameContext(), menuFactory, taskListener, new TaskProgress(blameContext
      .getRevisionSource(), monitor), fileHistory);
  }

  @Override
  protected AbstractOperation createMainMenu(@NotNull RequestInfo fileKey, @NotNull LineRevision revisionSource, @NotNull FollowController batch, @NotNull ToggleActionHandler listener)
  {
    if (fileKey == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));if (revisionSource == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "1" }));if (batch == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "2" }));if (listener == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "3" }));
    // The batch pairs the file's commits with selectedCommit; BlameLineTask passes its revision
    // list to emitLineBlame.
    return new BlameLineTask(this, Labels.blameLabel(), revisionSource, new RevisionBatch(fileHistory.getCommits(), selectedCommit), fileKey, blameContext.getFrameContext());
  }

  @Override
  protected AbstractOperation createFileMenu(@NotNull RequestInfo fileKey, @NotNull LineRevision revisionSource)
  {
    if (fileKey == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));if (revisionSource == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "1" }));
    // The file menu opens the file's history at the revision the source currently holds.
    return new HistoryTask(this, Labels.historyLabel(), revisionSource, fileKey);
  }
}
