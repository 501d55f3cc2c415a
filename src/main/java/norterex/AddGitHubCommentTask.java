/*
 * Confirmation step for AddGitHubCommentAction's dialog. It builds a PullRequestCommentAction from
 * the dialog's model and text, the action's session and the provider's options and services, then
 * queues it.
 */
package norterex;

class AddGitHubCommentTask extends AbstractAction {

  final GitHubCommentDialog dlg;

  final ProgressMonitor monitor;

  final AddGitHubCommentAction owner;

  AddGitHubCommentTask(
      AddGitHubCommentAction owner,
      GitHubCommentDialog dlg,
      ProgressMonitor monitor) {
    this.owner = owner;
    this.dlg = dlg;
    this.monitor = monitor;
  }

  @Override
  protected void execute() {
    CommentModel commentModel = dlg.getModel();
    String commentText = dlg.getCommentText();
    // owner.owner is the GitHubCommentsProvider, whose options are read here, so a later
    // setOptions affects only later submissions.
    PullRequestCommentAction action = new PullRequestCommentAction(
        this,
        owner.session,
        commentModel,
        owner.owner.options,
        owner.owner.context,
        monitor,
        commentText);
    TaskRunner jobQueue = owner.owner.taskRunner.getJobQueue();
    jobQueue.submit(action, new JobTitle("Add Comment"));
  }
}
