/*
 * Builds the optional dockable panel that holds the line history table. Its createControl assigns
 * the frame's lineHistoryTable, wires the same kind of selection source and view group as the
 * commit table, and fills the table right away through refreshDetails, since earlier refreshes
 * skipped it while it did not exist.
 */
package norterex;

import java.util.Collections;
import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import com.miratra.q.gui.DockableView;
import com.miratra.q.gui.ViewBuilder;
import com.miratra.q.gui.ViewGroup;

class LineHistoryPanel extends DockableView {
  final AnnotateFrame owner;

  LineHistoryPanel(AnnotateFrame owner, String id, String caption, ViewGroup documentModel) {
    super(id, caption, documentModel);
    this.owner = owner;
  }

  @Override
  public boolean isOptional() {
    // Being optional is why refreshDetails must handle a null lineHistoryTable.
    return true;
  }

  @Override
  protected Control createControl(Composite parent) {
    if (parent == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }

    final ViewBuilder builder = ViewBuilder.create(parent);
    final ContextMenuProvider cmenu = new LineHistoryContextMenu(this);

    final ActionRegistry handlerModel = owner.context.getActionRegistry();
    owner.lineHistoryTable = LineHistoryTable.create(builder.getContent(), owner.commitFormatter, handlerModel, owner.context.getSettings().getDisplaySettings().getTableSettings(), cmenu, handlerModel.getActionContext());

    owner.lineHistoryTable.setSelectionSource(owner.createSelectionSource());
    owner.viewport.add(owner.lineHistoryTable);
    // Needed because the commit table may already have a selection whose history was never shown
    // here.
    owner.refreshDetails();

    final Composite result = builder.getRoot();
    if (result == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return result;
  }

  @Override
  protected Set<Control> getPrimaryControls() {
    return Collections.<Control>singleton(owner.lineHistoryTable.getControl());
  }

  @Override
  protected Set<Control> getSecondaryControls() {
    // The panel has only the table itself and no secondary controls.
    return Collections.<Control>emptySet();
  }
}
