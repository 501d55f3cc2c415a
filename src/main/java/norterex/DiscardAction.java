/*
 * Discards local changes for the selected tree node, enabled according to the node's status and
 * selection. When a changes node is selected, a DiscardGuard runs on the revision source's target.
 * It first gives a rebasing, cherry-picking, merging or rebase-abort state to the matching prompt,
 * and shows the discard dialog only when none applies. Without a changes node, the plan comes
 * straight from the node's status. The dialog's OK handler and the reset handlers call back into
 * runOperation.
 */
package norterex;

import java.util.Set;

import com.miratra.q.gui.Messages;
import org.jetbrains.annotations.NotNull;

public final class DiscardAction extends AbstractNodeAction<RepoTreeNode> {

  /**
   * These statuses count as local changes. A node holding any of them is enabled, and the same set
   * filters which files enter a discard plan.
   */
  private static final Set excludedStates = StatusType.setOf(
      StatusType.ADDED, StatusType.COPIED, StatusType.MISSING, StatusType.MODIFIED, StatusType.REMOVED
  );
  /**
   * These selection flags enable the action for a node that has no change status and is not
   * excluded, but only when exactly one item is selected.
   */
  private static final Set blockingFlags = FileStatusKind.setOf(
      FileStatusKind.MISSING, FileStatusKind.TRACKED
  );

  @NotNull private final Messages messages;
  @NotNull private final RevisionSource revisionSource;

  public DiscardAction(@NotNull RepoTreeNode node, @NotNull Messages messages, @NotNull RevisionSource source) {
    super(node, source);
    this.messages = messages;
    this.revisionSource = source;
    node.register(this);
  }

  @Override
  protected boolean isEnabled(@NotNull RepoTreeNode node) {
    // Any changes can always be discarded.
    if (node.getStatus().hasAny(excludedStates)) {
      return true;
    }

    // With no change status, an excluded node stays disabled. Otherwise, for example, one selected
    // tracked file enables the action, while two selected files do not.
    if (node.isExcluded()) {
      return false;
    }

    final NodeSelection selection = node.getSelection();
    return selection.isSingle() && selection.containsAny(blockingFlags);
  }

  @Override
  protected void execute(@NotNull RepoTreeNode node) {
    final StatusFilter filter = new StatusFilter(excludedStates);
    final ChangesNode changesNode = node.getSelection().getChangesNode();
    // With a changes node, the repository state is checked before any dialog opens. Its state
    // source serves both as the guard's request info and as the source it reads the state from.
    if (changesNode != null) {
      final StateSource revision = changesNode.getStateSource();
      revisionSource.getTarget().run(new DiscardGuard(this, filter, revision, revision));
    } else {
      // Without a changes node there is no state check, and the plan is built from the node's
      // status using the same change-status filter.
      final StatusInfo status = node.getStatus();
      showDiscardDialog(DiscardPlan.create(status, new StatusFilter(excludedStates)));
    }
  }

  /**
   * Offers to reset the working directory if it is in the MERGING state.
   * @param state repository state
   * @return whether the state was handled
   */
  boolean promptResetMerging(RepoState state) {
    if (state != null && state.getType() == ConflictState.MERGING) {
      // Only the dialog is created here. Confirming it runs a clean update for this state through
      // runOperation.
      new ResetConfirmDialog(
          DialogStrings.title(),
          "Do you want to reset your working directory?",
          "Your working directory is in 'merging' state. "
              +"You may reset it to get out of this state and freshly start over with the merge afterwards.",
          DialogStrings.okLabel(),
          false, null, revisionSource.getContext()).setAction(new ResetMergeHandler(this, state));
      return true;
    }
    return false;
  }

  /**
   * Hands a working directory in the REBASE_ABORT state over to {@link UnshelveMenuAction}.
   * @param state repository state
   * @return whether the state was handled
   */
  boolean handleAbortState(RepoState state) {
    if (state != null && state.getType() == ConflictState.REBASE_ABORT) {
      UnshelveMenuAction.confirmUnshelve(false, true, state, revisionSource);
      return true;
    }

    return false;
  }

  /**
   * Offers to reset the working directory if it is in the REBASING state.
   * @param state repository state
   * @return whether the state was handled
   */
  boolean promptResetRebasing(RepoState state) {
    if (state != null && state.getType() == ConflictState.REBASING) {
      new ResetConfirmDialog(
          DialogStrings.title(),
          "Do you want to reset your working directory?",
          "Your working directory is in 'rebasing' state. "
              +"You may reset it to get out of this state and freshly start over with the rebase afterwards.",
          DialogStrings.okLabel(),
          false,
          null,
          revisionSource.getContext()
          ).setAction(new ResetRebaseHandler(this, state));
      return true;
    }
    return false;
  }

  /**
   * Offers to reset a working directory in the CHERRY_PICKING state and returns whether the state
   * was handled. Confirming the dialog runs a cherry-pick abort task for the state.
   */
  boolean promptResetCherryPick(RepoState state) {
    if (state != null && state.getType() == ConflictState.CHERRY_PICKING) {
      new ResetConfirmDialog(
          DialogStrings.title(),
          "Do you want to reset your working directory?",
          "Your working directory is in 'cherry-picking' state. "
              +"You may reset it to get out of this state and freshly start over with the cherry-pick afterwards.",
          DialogStrings.okLabel(),
          false, null, revisionSource.getContext()).setAction(new ResetCherryPickHandler(this, state));
      return true;
    }
    return false;
  }

  void showDiscardDialog(DiscardPlan plan) {
    // An empty plan shows an information message instead of the dialog, so the OK handler is only
    // attached when there is something to list.
    if (plan.isEmpty()) {
      MessageDialogs.info(DialogStrings.title(), "There is nothing to discard.", "No changed files were found in your repository.", false, revisionSource.getContext());
      return;
    }

    final DiscardDialog dialog = new DiscardDialog(plan, revisionSource.getContext());
    dialog.setOkText(messages.getText("hg.discard"));
    // On confirm, the handler reads the dialog's saved selection and runs a DiscardOperation over
    // its files.
    dialog.setOkAction(new DiscardOkHandler(this, dialog));
  }

  /**
   * Both overloads run their work on the revision source's target under the same "Discard" job
   * title. They are used by the OK handler and by the reset handlers.
   */
  void runOperation(OperationHandler operation) {
    revisionSource.getTarget().run(operation, new JobTitle("Discard"));
  }

  void runOperation(AbstractCommand operation) {
    revisionSource.getTarget().run(operation, new JobTitle("Discard"));
  }

}
