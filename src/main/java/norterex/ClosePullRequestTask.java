/*
 * Action given to the close dialog; performing it queues a ClosePullRequestCommand on the owning
 * view's runner, passing itself so the command reaches the dialog and pull request.
 */
package norterex;

class ClosePullRequestTask extends AbstractAction {
  final ProgressMonitor monitor;
  final PullRequestDialog dialog;
  final ClosePullRequestOperation owner;

  ClosePullRequestTask(ClosePullRequestOperation owner, ProgressMonitor monitor, PullRequestDialog dialog) {
    this.owner = owner;
    this.monitor = monitor;
    this.dialog = dialog;
  }

  @Override
  protected void perform() {
    JobTitle title = new JobTitle("Close Pull Request");
    owner.view.getRunner().run(new ClosePullRequestCommand(this, owner.actionContext, monitor), title);
  }

}
