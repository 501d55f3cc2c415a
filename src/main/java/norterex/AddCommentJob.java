/*
 * Posts one comment through the review service when the job queue runs it. AddCommitCommentTask
 * builds the job from the dialog's text and submits it, and processFile sends that text against
 * the node held by the parent task.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class AddCommentJob
    extends FileOperation {

  final String text;

  /**
   * Back-reference to the task that created this job; processFile reads the target node from its
   * path field.
   */
  final AddCommitCommentTask parentTask;

  AddCommentJob(
      AddCommitCommentTask parentTask,
      ActionContext context,
      CommentModel commentModel,
      SetConsumer options,
      ProjectServices projectServices,
      ProgressMonitor monitor,
      String text) {
    super(context, commentModel, options, projectServices, monitor);
    this.parentTask = parentTask;
    this.text = text;
  }


  @Override
  protected void processFile(
      @NotNull ReviewService reviewService,
      @NotNull RequestInfo requestInfo,
      @NotNull ReviewSnapshot reviewSnapshot,
      @NotNull ReviewResult reviewResult,
      @NotNull ChangeSet2 changeSet,
      @NotNull FileConsumer fileConsumer,
      @NotNull ProgressCallback progressCallback,
      @NotNull CancelFlag cancelFlag,
      @NotNull ProgressMonitor monitor) {
    // The node is taken from the parent task, so the job posts on the node chosen when the dialog
    // was opened.
    NodeId nodeId = parentTask.path;
    reviewService.addComment(nodeId, null, null, null, text);
  }
}
