/*
 * Dialog that lists the files of a discard plan in a file table, where the user picks which files
 * to discard. The dialog listens to its table and shows an error while the table reports empty.
 * When the selection is saved, it keeps the table's selection so the OK handler can read it once
 * the dialog is confirmed.
 */
package norterex;

import com.miratra.q.gui.ChangeListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class DiscardDialog extends AbstractDialog implements ChangeListener<FileTable> {

  @NotNull private final DiscardPlan plan;
  @NotNull private final FileTable fileTable;

  @Nullable
  private FileSelection selection;

  public DiscardDialog(DiscardPlan plan, @NotNull ProgressMonitor monitor) {
    super(2160, "Discard local changes", "Select the files for which changes should be discarded.", DialogIcons.discardIcon(), monitor);
    this.plan = plan;
    fileTable = new FileTable(FileTableColumns.DEFAULT);
    fileTable.addListener(this);
    setTitle(DialogStrings.title());
    setOkText(DialogStrings.okLabel());
  }

  @Override
  public void changed(FileTable table) {
    // An empty table sets the error text, and any other state clears it by passing null.
    setErrorMessage(table.isEmpty() ? "Select at least one file to revert." : null);
  }

  @NotNull
  @Override
  protected Control createDialogArea(@NotNull Composite parent) {
    Control dialogArea = fileTable.create(200, 400, null, parent);
    fileTable.setInput(plan, TableInputs.DEFAULT);
    return dialogArea;
  }

  @Override
  protected void saveSelection() {
    // The selection is copied before the base class saves. Until this runs, getSelection returns
    // null.
    selection = fileTable.getSelection();
    super.saveSelection();
  }

  @Nullable
  public FileSelection getSelection() {
    return selection;
  }

}
