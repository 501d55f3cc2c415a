/*
 * Follow-up action handed to FetchJob.run; performing it schedules a PullRequestFetchCommand on
 * the context's runner under the context title, giving the command the job and its result.
 */
package norterex;

class PullRequestFetchFinisher extends AbstractAction {
  final ProgressMonitor monitor;
  final FetchJob job;
  final PullRequestFetchStep owner;

  PullRequestFetchFinisher(PullRequestFetchStep owner, ProgressMonitor monitor, FetchJob job) {
    this.owner = owner;
    this.monitor = monitor;
    this.job = job;
  }

  @Override
  protected void perform() {
    JobTitle title = new JobTitle(owner.factory.context.title);
    owner.factory.context.services.getRunner().run(new PullRequestFetchCommand(this, owner.factory.context.actionContext, monitor), title);
  }

}
