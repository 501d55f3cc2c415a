/*
 * Runs when the discard dialog is confirmed: it reads the dialog's saved file selection and runs a
 * DiscardOperation over those files through the owning action.
 */
package norterex;

class DiscardOkHandler extends AbstractAction {

  final DiscardDialog dialog;
  final DiscardAction owner;

  DiscardOkHandler(DiscardAction action, DiscardDialog dialog) {
    super();
    owner = action;
    this.dialog = dialog;
  }

  @Override
  protected void onConfirm() {
    final FileSelection selection = dialog.getSelection();
    final DiscardOperation operation = new DiscardOperation(selection.getFiles());
    owner.runOperation(operation);
  }

}
