/*
 * Runs the integrate dialog's confirmed choices in the background: execute submits an
 * IntegrateTask that holds this action, and through it the dialog and the IntegrateResult plan, to
 * the operation's task runner.
 */
package norterex;

class IntegrateAction extends AbstractAction
{
  IntegrateAction(IntegrateResult result, ProgressMonitor monitor, IntegratePullRequestDialog dialog)
  {
    this.result = result;
    this.monitor = monitor;
    this.dialog = dialog;
  }

  @Override
  protected void execute()
  {
    JobTitle title = new JobTitle("Integrate Pull Request");
    result.factory.operation.taskRunner.getExecutor().submit(new IntegrateTask(this, result.factory.operation.context, monitor), title);
  }

  final ProgressMonitor monitor;
  final IntegratePullRequestDialog dialog;
  final IntegrateResult result;
}
