/*
 * Builds the mandatory document panel of the annotate frame: a commit selector combo, a commit
 * info panel and the annotation table, laid out in one grid. Creating the control assigns the
 * frame's commitSelector and commitTable, loads the annotation of the first commit in the reversed
 * commit list and triggers the first line history refresh. Afterwards the table's range listener
 * and the selector's listener keep the details and the annotation in step.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import com.miratra.q.gui.Composites;
import com.miratra.q.gui.DockableView;
import com.miratra.q.gui.LayoutMetrics;
import com.miratra.q.gui.Spacing;
import com.miratra.q.gui.SwtUtils;
import com.miratra.q.gui.ViewBuilder;
import com.miratra.q.gui.ViewGroup;

class CommitListPanel extends DockableView {
  final AnnotateFrame owner;
  private Composite panel;

  CommitListPanel(AnnotateFrame owner, String id, String caption, ViewGroup documentModel) {
    super(id, caption, documentModel);
    this.owner = owner;
  }

  @Override
  public boolean isOptional() {
    // This panel cannot be hidden, unlike the line history panel.
    return false;
  }

  @Override
  protected Control createControl(Composite parent) {
    if (parent == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    ViewBuilder builder = ViewBuilder.create(parent);
    final Composite composite = builder.getContent();

    final Composite dialogArea = Composites.createPanel(composite);

    // Width group passed to the commit info panel and used as the group of grid column 0.
    final WidthGroup dateControl = new WidthGroup();
    owner.commitSelector = new CommitSelectorModel(this, AnnotateTexts.getCommitLabel(), dialogArea);
    final SelectorControl commitSelectorControl = owner.commitSelector.getSelectorControl();
    SwtUtils.configureCombo(commitSelectorControl.getCombo());

    final CommitInfoPanel commitRenderer = new CommitInfoPanel(owner.commitFormatter, AnnotateTexts.getDetailsTitle());
    panel = commitRenderer.create(dateControl, dialogArea);

    final ContextMenuProvider menu = new CommitContextMenu(this);
    final ActionRegistry handlerModel = owner.context.getActionRegistry();
    owner.commitTable = AnnotateTable.create(dialogArea, owner.commitFormatter, handlerModel, commitRenderer, owner.context.getSettings().getDisplaySettings().getTableSettings(), menu, handlerModel.getActionContext(), false);

    // The table's selection is exposed through a selection source created by the frame.
    owner.commitTable.setSelectionSource(owner.createSelectionSource());
    owner.viewport.add(owner.commitTable);

    // A copy is reversed so that the last entry of lineHistory's commits comes first in the combo
    // and is selected initially; the list must not be empty, since get(0) is read.
    final List<CommitInfo> commits = new ArrayList<CommitInfo>(owner.lineHistory.getCommits());
    Collections.reverse(commits);


    owner.commitSelector.setItems(commits);
    // With a single commit there is nothing to choose, so the combo is disabled.
    owner.commitSelector.setEnabled(commits.size() > 1);
    owner.commitSelector.addSelectionListener(new SelectedCommitListener(this));

    owner.selectedCommit = commits.get(0);
    owner.commitTable.setAnnotation(owner.lineHistory.getAnnotation(owner.selectedCommit, owner.dateFormat, owner.filePath), owner.repository.getRoot());

    // The first refresh happens before the range listener is added, so the initial annotation
    // still gets its line history.
    owner.refreshDetails();

    owner.commitTable.addRangeListener(new DetailsRefreshListener(this));
    // followState links the table and the selector once both exist.
    owner.followState.connect(owner.commitTable, owner.commitSelector);

    final Spacing theme = LayoutMetrics.getInstance().getSpacing();

    final GridBuilder grid = GridBuilder.create(dialogArea);
    grid.spacing(theme.labelGap);
    grid.groupColumn(0, dateControl);
    grid.fillColumn();
    grid.column();
    grid.spacing(theme.rowGap);
    grid.margin(theme.columnGap);
    grid.row();
    grid.gap();
    grid.row();
    grid.gap();
    grid.fillRow();
    grid.add(commitSelectorControl, 1, 1);
    grid.add(panel, 3, 1, 1, 3);
    grid.add(owner.commitTable.getControl(), 5, 0, 1, 5);


    final Composite result = builder.getRoot();
    if (result == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return result;
  }

  @Override
  protected Set<Control> getPrimaryControls() {
    // The annotation table is the primary control; the selector and the info panel are secondary.
    return Collections.<Control>singleton(owner.commitTable.getControl());
  }

  @Override
  protected Set<Control> getSecondaryControls() {
    return CollectionUtil.setOf(owner.commitSelector.getControl(), new Control[]{panel});
  }
}
