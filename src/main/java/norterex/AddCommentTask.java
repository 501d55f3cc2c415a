/*
 * Opens the add-comment dialog and keeps the review item, position, file and context. The
 * AddCommentCallback attached to the dialog reads these values when it builds the comment
 * operation.
 */
package norterex;

class AddCommentTask extends AbstractOperation {
  AddCommentTask(GitHubCommentActions taskOwner, String name, CommentSource source, ProgressMonitor progressMonitor, NodeId nodeId, int position, FilePath filePath, ActionContext context) {
    super(name);

    this.owner = taskOwner;
    this.request = source;
    this.monitor = progressMonitor;
    this.reviewItem = nodeId;
    this.index = position;
    this.target = filePath;
    this.title = context;
  }

  @Override
  protected void runTask() {
    GitHubCommentDialog dialog = GitHubCommentDialog.newAddComment(CommentSource.getComments(request), owner.context.getLayout(), monitor);

    // The callback reads this task's fields when the dialog completes, so they must stay valid
    // until then.
    dialog.setCallback(new AddCommentCallback(this, dialog));
  }

  final CommentSource request;

  final ProgressMonitor monitor;

  final NodeId reviewItem;

  final int index;

  final FilePath target;

  final ActionContext title;

  final GitHubCommentActions owner;
}
