/*
 * Dialog callback for editing a comment. On completion it reads the model and text, then queues an
 * EditCommentAction that reaches back here for the comment.
 */
package norterex;

class EditCommentTask extends AbstractAction {
  EditCommentTask(GitHubCommentActions provider, GitHubCommentDialog dialog, ActionContext actionContext, ProgressMonitor progressMonitor, Comment gitHubComment) {
    this.owner = provider;
    this.dialog = dialog;
    this.title = actionContext;
    this.monitor = progressMonitor;
    this.comment = gitHubComment;
  }

  @Override
  protected void complete() {
    CommentModel commentModel = dialog.getModel();
    String message = dialog.getCommentText();

    // The owner's options and context serve as the action's consumer and project services.
    owner.taskRunner.getQueue().submit(new EditCommentAction(this, title, commentModel, owner.options, owner.context, monitor, message), new JobTitle("Edit Comment"));
  }

  final GitHubCommentDialog dialog;

  final ActionContext title;

  final ProgressMonitor monitor;

  final Comment comment;

  final GitHubCommentActions owner;
}
