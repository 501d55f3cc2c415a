/*
 * Persists a pull request into a mutable tree as the last stage of closing it: the task built for
 * the close dialog passes its owning operation's pull request and the dialog's message to this
 * command, which the view's runner executes.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class ClosePullRequestCommand extends TreeCommand {
  final ClosePullRequestTask task;

  ClosePullRequestCommand(ClosePullRequestTask task, ActionContext actionContext, ProgressMonitor monitor) {
    super(actionContext, monitor);
    this.task = task;
  }

  @Override
  protected void execute(@NotNull Tree mutableTree, @NotNull Commit authorDataSource, @NotNull CommandLog executor,
                            @NotNull FetchSource author, @NotNull LocalStorage code, @NotNull IoManager isComplete,
                            @NotNull ProgressMonitor monitor) throws CommandException {
    new PullRequestStore(mutableTree).save(task.owner.pullRequest);
    String scriptText = task.dialog.getMessage();
    // A null message skips the linked note, but the pull request record above is still saved.
    if (scriptText != null) {
      TreeStore writer = new TreeStore(mutableTree);
      CommentFormatter formatter = CommentFormatter.format(authorDataSource, task.owner.pullRequest.isClosed(),
              null);
      String comment = formatter.getText();
      writer.write(PullRequestLink.of(task.owner.pullRequest.getSource().getKey()), null, scriptText, comment);
    }

  }

}
