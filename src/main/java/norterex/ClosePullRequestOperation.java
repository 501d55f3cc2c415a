/*
 * Starts closing a pull request by opening a dialog whose settings are loaded under a fixed key,
 * handing it a ClosePullRequestTask that points back to this operation for the pull request,
 * action context and view.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class ClosePullRequestOperation extends AbstractOperation {
  final PullRequestData pullRequest;
  final ActionContext actionContext;
  final ReviewView view;
  private final ReviewServices services;

  public ClosePullRequestOperation(@NotNull PullRequestData pullRequest, @NotNull ActionContext actionContext,
                                   @NotNull ReviewView crashMonitor, @NotNull ReviewServices services) {
    this.pullRequest = pullRequest;
    this.actionContext = actionContext;
    // The parameter named crashMonitor is the view whose monitor and runner the later close steps
    // use.
    this.view = crashMonitor;
    this.services = services;
    this.setName(StatusMessages.label("Close"));
  }

  @Override
  protected void runOperation() {
    ProgressMonitor monitor = this.view.getMonitor();
    PullRequestDialog dialog = new PullRequestDialog(monitor);
    dialog.setDialogSettings(this.services.getEnvironment().get().getSettings("review.pullRequestClose", 400));
    dialog.open(new ClosePullRequestTask(this, monitor, dialog));
  }

}
