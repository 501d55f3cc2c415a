/*
 * Confirm action of the merge reset dialog: it runs a clean update operation for the saved state
 * through the owning discard action.
 */
package norterex;

class ResetMergeHandler extends AbstractAction {

  final RepoState state;
  final DiscardAction owner;

  ResetMergeHandler(DiscardAction action, RepoState state) {
    super();
    owner = action;
    this.state = state;
  }

  @Override
  protected void onConfirm() {
    owner.runOperation(new CleanUpdateOperation(state));
  }

}
