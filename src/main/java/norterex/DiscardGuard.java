/*
 * Checks the repository state before a discard. The state is read from the state source and
 * offered in turn to the owning action's rebasing, cherry-pick, merging and rebase-abort handlers.
 * The discard dialog opens only when none of them handles it.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class DiscardGuard extends AbstractDiscardAction {

  final StateSource stateSource;
  final DiscardAction owner;

  DiscardGuard(DiscardAction action, StatusFilterBase filter, RequestInfo request, StateSource stateSource) {
    super(filter, request);
    owner = action;
    this.stateSource = stateSource;
  }

  @Override
  protected void onDiscard(@NotNull DiscardPlan plan) {
    final RepoState state = (RepoState) stateSource.getState();
    if (!owner.promptResetRebasing(state) && !owner.promptResetCherryPick(state) && !owner.promptResetMerging(state) && !owner.handleAbortState(state)) {
      owner.showDiscardDialog(plan);
    }
  }

}
