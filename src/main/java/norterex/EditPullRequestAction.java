/*
 * Runs the edit dialog's confirmed result in the background: execute submits an
 * EditPullRequestTask, which holds this action with its dialog and host, to the host operation's
 * task runner.
 */
package norterex;

class EditPullRequestAction extends AbstractAction
{
  EditPullRequestAction(EditPullRequestHost host, ProgressMonitor monitor, EditPullRequestDialog dialog)
  {
    this.host = host;
    this.monitor = monitor;
    this.dialog = dialog;
  }

  @Override
  protected void execute()
  {
    JobTitle title = new JobTitle("Edit Pull Request");
    host.owner.operation.taskRunner.getExecutor().submit(new EditPullRequestTask(this, host.owner.operation.context, monitor), title);
  }

  final ProgressMonitor monitor;
  final EditPullRequestDialog dialog;
  final EditPullRequestHost host;
}
