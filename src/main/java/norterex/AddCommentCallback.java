/*
 * Queues the comment once the dialog finishes: it reads the chosen model and text from the dialog,
 * then builds a PullRequestCommentOperation from them and from the anchoring data held by the
 * parent task.
 */
package norterex;

class AddCommentCallback extends AbstractAction {
  AddCommentCallback(AddCommentTask task, GitHubCommentDialog dialog) {
    parent = task;
    this.dialog = dialog;
  }

  @Override
  protected void complete() {
    CommentModel model = dialog.getModel();
    String comment = dialog.getCommentText();

    // Options and context come from the owner, and everything else comes from the parent task's
    // fields.
    TaskRunner queue = parent.owner.taskRunner.getQueue();
    PullRequestCommentOperation action = new PullRequestCommentOperation(parent.reviewItem, parent.index, parent.target, comment, parent.title, model, parent.owner.options, parent.owner.context, parent.owner, parent.monitor);

    queue.submit(action, new JobTitle("Add Comment"));
  }

  final GitHubCommentDialog dialog;

  final AddCommentTask parent;
}
