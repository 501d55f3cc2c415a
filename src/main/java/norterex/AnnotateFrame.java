/*
 * Abstract window that shows the annotation of one file at a commit picked from the line history,
 * next to an optional panel listing the revisions of the selected line. The constructor prepares
 * the shared formatter, toggle handler, text view group and settings listener. createContentArea
 * then adds two dockable panels whose createControl methods fill the package fields commitTable,
 * commitSelector and lineHistoryTable. initializeContent asks the subclass for a details view
 * built from those fields, afterOpen restores the layout and registers both tables, and
 * disposeFrame saves the layout and undoes each registration. Changes to the commit table's range
 * end in refreshDetails, which rebuilds the line history list through buildLineHistory.
 */
package norterex;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.UiContext;
import com.miratra.q.gui.DockableView;
import com.miratra.q.gui.GuiServices;
import com.miratra.q.gui.SelectionSource;
import com.miratra.q.gui.ViewGroup;

public abstract class AnnotateFrame extends AbstractFrame implements CommitSource {
  private static final Logger2 log = LoggerFactory.getLogger("norterex.annotate.frame");

  /**
   * Progress monitor bound to this frame; it goes into the toggle handler's UI and the details
   * view, and getFrameContext exposes it.
   */
  private final ProgressMonitor frameContext = GuiServices.getInstance().createProgressMonitor(this);
  final CommitTextFormatter commitFormatter;
  final FollowController followState;

  final AppContext context;

  final String filePath;
  private final ViewGroup documentModel = new ViewGroup();

  /**
   * Selection model handed to the details view in initializeContent.
   */
  private final SelectionModel selectionModel = new SelectionModel();
  private final CommitCache commitCache;
  final RequestInfo repository;
  final LineHistory lineHistory;
  final TextViewGroup viewport;
  final DateFormat dateFormat;
  final ToggleActionHandler actionHandler;
  private final SettingsListener settingsListener;
  /**
   * Container of the two dockable panels; it stays null until createContentArea runs and is used
   * afterwards to restore and save the layout.
   */
  private ViewContainer headerPanel;
  /**
   * The next three fields are assigned by the panels' createControl methods, not by this class;
   * lineHistoryTable stays null while the optional line history panel has not been created.
   */
  ComboSelector commitSelector;
  AnnotateTable commitTable;
  LineHistoryTable lineHistoryTable;
  /**
   * Created in initializeContent; fillToolBar, the commit context menu and disposeFrame all
   * dereference it.
   */
  DetailsView detailsView;
  /**
   * Commit whose annotation the table shows; the document panel sets it first and
   * SelectedCommitListener replaces it.
   */
  CommitInfo selectedCommit;

  /**
   * Hook for subclasses to build the details view; the same actionHandler is passed both as the
   * toggle handler and as the line history actions.
   */
  protected abstract DetailsView createDetailsView(SelectionModel selectionModel, FollowController followController, AnnotateTable table, LineHistoryTable historyTable, TextViewGroup textViews, UiContext context, ViewContainer splitPanel, ToggleActionHandler toggleHandler, CommitCache commitCache, LineHistoryActions lineHistoryActions, ProgressMonitor frameContext);

  /**
   * Builds the menu group shown when exactly one row of the commit table is selected.
   */
  protected abstract AbstractOperation createMainMenu(RequestInfo repository, LineRevision commit, FollowController followController, ToggleActionHandler toggleHandler);

  /**
   * Builds the file menu group; both context menus use it when exactly one row is selected.
   */
  protected abstract AbstractOperation createFileMenu(RequestInfo repository, LineRevision commit);

  protected AnnotateFrame(@NotNull RequestInfo repository, @NotNull CommitCache commitCache, LineHistory lineHistory, String ref, AppContext context, @NotNull String filePath) {
    super(context.getWindows().getParentShell());
    this.repository = repository;
    this.commitCache = commitCache;
    this.lineHistory = lineHistory;
    this.context = context;
    this.filePath = filePath;

    // One date format is shared by the formatter, the annotation and every line history list built
    // later.
    dateFormat = context.getSettings().getDisplaySettings().getDateFormat();
    commitFormatter = new AnnotateTextFormatter(this, dateFormat, true, repository.getWorkingDirectory());

    // Toggle handler whose on and off events reach followState through FollowToggleListener.
    actionHandler = new ToggleActionHandler(ProgressCallback.DEFAULT, ActionStyle.TOGGLE, new UI(this, frameContext));

    actionHandler.addListener(new FollowToggleListener(this));

    viewport = TextViewGroup.create(this.context.getTextSettings().getFontOptions());
    followState = new FollowController();
    viewport.setEnabled(true);

    // The window title is the ref string given to the constructor.
    setTitle(ref);

    setImage(context.getUiContext().getImages().getImage("annotate"));

    // Only the text components preference key is listened to; disposeFrame removes this listener
    // again.
    settingsListener = new SettingsChangeListener(this);
    context.getSettingsNotifier().addListener("settings.preferences.textcomponents", settingsListener);
  }

  @Override
  protected final void initializeContent(Shell shell) {
    // Relies on commitTable having been created by the document panel's createControl;
    // lineHistoryTable and headerPanel are passed as they stand at this point.
    detailsView = createDetailsView(selectionModel, followState, commitTable, lineHistoryTable, viewport, context.getUiContext(), headerPanel, actionHandler, commitCache, actionHandler, frameContext);
    detailsView.initialize();
    // The decorator comes from the details view, so the table is decorated only after the view is
    // initialized.
    commitTable.addDecorator(detailsView.createTableDecorator(commitTable));
  }

  @Override
  protected final void fillToolBar(Shell shell) {
    if (shell == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    // The toolbar content comes entirely from the details view, which must already exist.
    detailsView.installToolBar(this);
  }

  @Override
  protected final Control createStatusBar(Shell shell) {
    if (shell == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    // Returning null means the frame gets no status bar control.
    return null;
  }

  @Override
  protected final void afterOpen(Shell shell) {
    if (shell == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    super.afterOpen(shell);
    // Restoring after the frame is open pairs with saveLayout in disposeFrame.
    headerPanel.restoreLayout();
    // Both tables are registered for actions; disposeFrame unregisters them in reverse order.
    context.getActionRegistry().register(commitTable);
    context.getActionRegistry().register(lineHistoryTable);

  }

  @Override
  protected void activated() {
    super.activated();
    // Keyboard focus goes to the commit table whenever the frame is activated.
    commitTable.setFocus();
  }

  @Override
  protected final void disposeFrame() {
    // The layout is saved before anything is torn down, while the panels still exist.
    headerPanel.saveLayout();
    context.getSettingsNotifier().removeListener(settingsListener);
    context.getActionRegistry().unregister(lineHistoryTable);
    context.getActionRegistry().unregister(commitTable);
    detailsView.dispose();
    super.disposeFrame();
  }

  @Override
  public final CommitInfo getCommit() {
    // The commit reported to CommitSource callers is whatever the commit table holds, which
    // SelectedCommitListener sets through setCommit.
    return commitTable.getCommit();
  }

  @Override
  protected final Composite createContentArea(final Composite parent) {
    if (parent == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    // The document panel is added before the line history panel, and both share documentModel.
    headerPanel = new ViewContainer(parent, context.getUiContext());
    headerPanel.addView(createDocumentPanel(documentModel));
    headerPanel.addView(createLineHistoryPanel(documentModel));
    final Composite composite = headerPanel.getComposite();
    if (composite == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return composite;
  }

  public final RequestInfo getRepository() {
    return repository;
  }

  public final ProgressMonitor getFrameContext() {
    return frameContext;
  }

  public void selectRow(int row) {
    // Delegates to the commit table; the frame keeps no row state of its own.
    commitTable.selectRow(row);
  }

  private DockableView createDocumentPanel(ViewGroup model) {
    return new CommitListPanel(this, "document", AnnotateTexts.getDocumentTitle(), model);
  }

  /**
   * Rebuilds the line history for the commit table's selected line; it runs when the table's range
   * changes, after the selected commit changes, and when either panel builds its control.
   */
  final void refreshDetails() {
    final LineRevision selectedCommit = commitTable.getSelectedLine();
    // The line history panel is optional, so its table may not exist yet; that panel calls this
    // method itself once its table is built.
    if (lineHistoryTable != null) {
      LineHistoryList filteredLineHistory = buildLineHistory(selectedCommit, lineHistory, dateFormat, filePath);
      lineHistoryTable.setHistory(filteredLineHistory, selectedCommit, repository.getRoot());
    }
  }

  private DockableView createLineHistoryPanel(ViewGroup model) {
    return new LineHistoryPanel(this, "line-history", AnnotateTexts.getLineHistoryTitle(), model);
  }

  /**
   * The copy actions act on the whole selection, so both context menus offer them for any number
   * of rows.
   */
  AbstractOperation createCopyShaAction(List<LineRevision> commits) {
    return new CopyShaAction(this, "Copy SHA", commits);
  }

  AbstractOperation createCopyDetailsAction(List<LineRevision> commits) {
    return new CopyDetailsAction(this, "Copy Details", commits);
  }

  /*
   * Maps a line range selection from the old commit's annotation to the new commit's annotation.
   */
  TextSelection remapPosition(@NotNull TextSelection selection, @NotNull CommitInfo oldCommit, @NotNull CommitInfo newCommit) {
    if (selection == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (oldCommit == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    if (newCommit == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    }

    // Only line range selections can be moved between annotations; any other selection is returned
    // as is.
    if (!(selection instanceof LineRangeSelection)) {
      TextSelection unchanged = selection;
      if (unchanged == null) {
        throw new IllegalStateException(String.format("@NotNull method must not return null"));
      }
      return unchanged;
    }

    final LineRangeSelection singleSelection = (LineRangeSelection)selection;
    // The start line decides whether the selection survives: if it has no counterpart in the new
    // commit, the table is left with no selection.
    final Integer startLine = lineHistory.mapLine(singleSelection.getStartLine(), oldCommit, newCommit);
    if (startLine == null) {
      TextSelection noSelection = AnnotateTable.NO_SELECTION;
      if (noSelection == null) {
        throw new IllegalStateException(String.format("@NotNull method must not return null"));
      }
      return noSelection;
    }
    // An end line without a counterpart collapses the range onto the start; for example, 10–14
    // whose start maps to 12 and whose end maps to null becomes 12–12.
    final Integer endLine = lineHistory.mapLine(singleSelection.getEndLine(), oldCommit, newCommit);
    final int end;
    if (endLine != null) {
      end = endLine.intValue();
    } else {
      end = startLine.intValue();
    }
    final LineRangeSelection range = new LineRangeSelection(startLine.intValue(), end);
    if (range == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return range;
  }

  final SelectionSource createSelectionSource() {
    return new TableSelectionSource(this);
  }

  /**
   * Builds the revisions of one annotated line across lineHistory's commits, highest index first.
   * It walks from the line's commit toward lower indexes, then toward higher ones. It adds a
   * revision each time the counterpart line is a different object and skips commits where it is
   * the same object. It stops when there is no counterpart, when the counterpart does not map back
   * to the current line, or when the line no longer exists. Sentinel entries mark the commits just
   * outside the tracked span.
   */
  private static LineHistoryList buildLineHistory(LineRevision commit, LineHistory lines, DateFormat dateFormat, String ref) {
    if (lines == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    if (dateFormat == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    }
    if (ref == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
    }
    // No selected row, or no line behind it, yields an empty list rather than an exception.
    if (commit == null) {
      return new LineHistoryList(Collections.<LineRevision>emptyList(), dateFormat);
    }
    final List<CommitInfo> commits = lines.getCommits();
    final AnnotatedLine lineInfo = commit.getLine();
    if (lineInfo == null) {
      return new LineHistoryList(Collections.<LineRevision>emptyList(), dateFormat);
    }
    // Precondition: the line's commit must be one of lineHistory's commits, otherwise the
    // assertion fails.
    final int commitIndex = commits.indexOf(lines.getCommit(lineInfo));
    Assert.isTrue(commitIndex >= 0);
    final List<LineRevision> histories = new ArrayList<LineRevision>();
    {
      AnnotatedLine line = lineInfo;
      // Walks toward lower indexes; histories collects revisions nearest first.
      for (int i = commitIndex - 1; i >= 0; --i) {
        if (!line.exists()) {
          break;
        }
        final CommitInfo parent = commits.get(i);
        final AnnotatedLine parentLine = lines.getLineAt(line, parent);
        if (parentLine == null) {
          break;
        }
        // Round trip check: the counterpart must map back to this exact line in its own commit, so
        // an ambiguous match ends the walk.
        if (lines.getLineAt(parentLine, lines.getCommit(line)) != line) {
          break;
        }
        // The same object means the line is unchanged in that commit, so nothing is added and the
        // walk moves on.
        if (parentLine == line) {
          continue;
        }
        line = parentLine;
        histories.add(line.toRevision(ref));
      }
      // The earliest tracked revision's origin commit, or its commit when no origin is set,
      // decides the sentinel: an index above 0 adds the commit just before it, and index 0 or not
      // found adds a repository creation marker.
      final CommitInfo parent = line.getOriginCommit() != null ? line.getOriginCommit() : line.getCommit();
      final int parentIndex = commits.indexOf(parent);
      if (parentIndex > 0) {
        histories.add(new LineRevision(commits.get(parentIndex - 1), null, "<commit before line was added (or modified in a way it couldn't be matched anymore)>",  null));
      }
      else {
        histories.add(new LineRevision(null, null, "<repository creation>",  null));
      }
      // Reversing puts the lowest index first, so the selected revision can be appended after the
      // earlier ones.
      Collections.reverse(histories);
      histories.add(commit);

      line = lineInfo;
      for (int i = commitIndex + 1; i < commits.size(); ++i) {
        final CommitInfo child = commits.get(i);
        final AnnotatedLine childLine = lines.getLineAt(line, child);
        // The forward walk toward higher indexes uses the same stop rules, except that existence
        // is checked on the counterpart instead of on the current line.
        if (childLine == null || lines.getLineAt(childLine, lines.getCommit(line)) != line || !childLine.exists()) {
          break;
        }
        if (childLine == line) {
          continue;
        }
        line = childLine;
        histories.add(line.toRevision(ref));
      }

      // If the line's last commit is not the final one, the next commit is added as the point
      // where the line was removed.
      final int childIndex = commits.indexOf(line.getLastCommit());
      if (childIndex < commits.size()-1) {
        final CommitInfo firstNextCommit = commits.get(childIndex + 1);
        histories.add(new LineRevision(firstNextCommit, null, "<commit after line has been removed>",  null));
      }
      // The final reversal puts the highest index first. Example: with commits c0 to c4, a line
      // selected in c2, distinct counterparts in c1 and c3, and the same object in c0, c1 as
      // origin and c3 as last commit give before(c0), r1, sel, r3, after(c4), which is reversed to
      // after(c4), r3, sel, r1, before(c0).
      Collections.reverse(histories);
    }
    return new LineHistoryList(histories, dateFormat);
  }
}
