/*
 * Runs the fetch for the context's pull request: builds a FetchJob from the repository, title,
 * account, loaded FetchState and environment, then gives it a PullRequestFetchFinisher holding the
 * job.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class PullRequestFetchStep implements Step {
  final FetchState response;
  final PullRequestFetchStarter factory;

  PullRequestFetchStep(PullRequestFetchStarter factory, FetchState response) {
    this.factory = factory;
    this.response = response;
  }

  @Override
  public void run(@NotNull ProgressMonitor monitor) {
    FetchJob job = new FetchJob(factory.context.repository, factory.context.title, factory.context.pullRequest.getAccount(),
          response, factory.context.environment.getEnvironment().get(), monitor);
    job.run(new PullRequestFetchFinisher(this, monitor, job));
  }

}
