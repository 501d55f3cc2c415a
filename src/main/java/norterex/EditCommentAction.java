/*
 * Queued job that replaces one existing comment's text. Of the many inputs processFile receives,
 * it uses only the review service; the comment comes from the parent EditCommentTask and the text
 * from the constructor.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class EditCommentAction extends FileOperation {
  EditCommentAction(EditCommentTask task, ActionContext actionContext, CommentModel commentModel, SetConsumer setConsumer, ProjectServices projectServices, ProgressMonitor progressMonitor, String message) {
    super(actionContext, commentModel, setConsumer, projectServices, progressMonitor);

    this.parent = task;
    this.text = message;
  }

  @Override
  protected void processFile(@NotNull ReviewService reviewService, @NotNull RequestInfo requestInfo, @NotNull ReviewSnapshot reviewSnapshot, @NotNull ReviewResult reviewResult, @NotNull ChangeSet2 changeSet2, @NotNull FileConsumer fileConsumer, @NotNull ProgressCallback progressCallback, @NotNull CancelFlag cancelFlag, @NotNull ProgressMonitor progressMonitor) {
    // The text was captured at construction, so later changes in the dialog do not reach this
    // call.
    reviewService.editComment(parent.comment, text);
  }

  final EditCommentTask parent;

  final String text;
}
