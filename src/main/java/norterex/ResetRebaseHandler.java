/*
 * Confirm action of the rebase reset dialog: it runs a rebase reset operation for the saved state
 * through the owning discard action.
 */
package norterex;

class ResetRebaseHandler extends AbstractAction {

  final RepoState state;
  final DiscardAction owner;

  ResetRebaseHandler(DiscardAction action, RepoState state) {
    super();
    owner = action;
    this.state = state;
  }

  @Override
  protected void onConfirm() {
    owner.runOperation(new ResetRebaseOperation(state));
  }

}
