/*
 * Result callback for ForkWizard when target items exist. It builds a ForkJob from the items, the
 * wizard's branches and repository and the source remote's URL, then runs it with a
 * CreatePullRequestStep as the follow-up.
 */
package norterex;

import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

class ForkTargetsCallback implements OperationResult {

  final Set items;

  final RemoteEntry sourceRepo;

  final PullRequestNumber progress;

  final ForkWizard owner;

  ForkTargetsCallback(ForkWizard owner, Set items, RemoteEntry sourceRepo, PullRequestNumber progress) {
    this.owner = owner;
    this.items = items;
    this.sourceRepo = sourceRepo;
    this.progress = progress;
  }

  @Override
  public void run(@NotNull ProgressMonitor monitor) {
    List branches = owner.branches;
    String url = sourceRepo.getUrl();
    ForkJob job = new ForkJob(
        items,
        branches,
        url,
        owner.repository,
        owner.repoSource.context.getLayout(),
        monitor);
    // execute receives the step as its callback, and the job, step and callback all share the one
    // monitor.
    CreatePullRequestStep postCallback = new CreatePullRequestStep(this, job, monitor);
    job.execute(postCallback);
  }
}
