package norterex;

class ClosePullRequestTask extends Callback {
  final Monitor monitor;
  final PullRequestDialog dialog;
  final ClosePullRequestOperation owner;

  ClosePullRequestTask(ClosePullRequestOperation owner, Monitor monitor, PullRequestDialog dialog) {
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
