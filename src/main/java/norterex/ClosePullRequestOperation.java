package norterex;

import org.jetbrains.annotations.NotNull;

final class ClosePullRequestOperation extends AbstractOperation {
  final PullRequest pullRequest;
  final ActionContext actionContext;
  final ReviewView view;
  private final ReviewServices services;

  public ClosePullRequestOperation(@NotNull PullRequest pullRequest, @NotNull ActionContext actionContext,
                                   @NotNull ReviewView crashMonitor, @NotNull ReviewServices services) {
    this.pullRequest = pullRequest;
    this.actionContext = actionContext;
    this.view = crashMonitor;
    this.services = services;
    this.setName(StatusMessages.label("Close"));
  }

  @Override
  protected void runOperation() {
    Monitor monitor = this.view.getMonitor();
    PullRequestDialog dialog = new PullRequestDialog(monitor);
    dialog.setTitle(this.services.getEnvironment().get().getInt("review.pullRequestClose", 400));
    dialog.open(new ClosePullRequestTask(this, monitor, dialog));
  }

}
