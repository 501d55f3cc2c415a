/*
 * Confirm action of the cherry-pick reset dialog: it runs a cherry-pick abort task for the saved
 * state through the owning discard action.
 */
package norterex;

class ResetCherryPickHandler extends AbstractAction {

  final RepoState state;
  final DiscardAction owner;

  ResetCherryPickHandler(DiscardAction action, RepoState state) {
    super();
    owner = action;
    this.state = state;
  }

  @Override
  protected void onConfirm() {
    owner.runOperation(new CherryPickAbortTask(state));
  }

}
