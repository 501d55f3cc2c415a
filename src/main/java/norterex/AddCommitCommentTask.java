/*
 * Runs when the add-comment dialog opened by GitHubCommentsProvider.addCommentTo is confirmed. It
 * reads the dialog's model and text, builds an AddCommentJob, and queues it under the title Add
 * Comment on the provider's job queue.
 */
package norterex;

class AddCommitCommentTask extends AbstractAction {

  final GitHubCommentDialog dlg;

  final ActionContext session;

  final ProgressMonitor monitor;

  /**
   * Node the comment is posted on; AddCommentJob reads it back through parentTask.
   */
  final NodeId path;

  final GitHubCommentActions owner;

  AddCommitCommentTask(
      GitHubCommentActions owner,
      GitHubCommentDialog dlg,
      ActionContext session,
      ProgressMonitor monitor,
      NodeId path) {
    this.owner = owner;
    this.dlg = dlg;
    this.session = session;
    this.monitor = monitor;
    this.path = path;
  }

  @Override
  protected void execute() {
    // Model and text are read when execute runs, not when the task is built.
    CommentModel commentModel = dlg.getModel();
    String commentText = dlg.getCommentText();
    TaskRunner jobQueue = owner.taskRunner.getJobQueue();
    AddCommentJob addCommentJob = new AddCommentJob(
        this,
        session,
        commentModel,
        owner.options,
        owner.context,
        monitor,
        commentText);
    jobQueue.submit(addCommentJob, new JobTitle("Add Comment"));
  }
}
