/*
 * Last stage of fetching: run by PullRequestFetchFinisher on the context's runner, it saves the
 * finished FetchJob's result against the context's pull request in the tree and, when the job
 * produced a ref name, writes that name under the pull request's link with a formatted comment.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class PullRequestFetchCommand extends TreeCommand {
  final PullRequestFetchFinisher step;

  PullRequestFetchCommand(PullRequestFetchFinisher step, ActionContext actionContext, ProgressMonitor monitor) {
    super(actionContext, monitor);
    this.step = step;
  }

  @Override
  protected void execute(@NotNull Tree tree, @NotNull Commit authorDataSource, @NotNull CommandLog log,
                            @NotNull FetchSource fetchSource, @NotNull LocalStorage localStorage, @NotNull IoManager ioManager,
                            @NotNull ProgressMonitor monitor) throws CommandException {
    new PullRequestStore(tree).saveFetched(step.owner.factory.context.pullRequest, step.job.getResult());

    String refName = step.job.getRefName();
    // A null ref name skips the link entry; the fetched result above is saved regardless.
    if (refName != null) {
      TreeStore writer = new TreeStore(tree);
      CommentFormatter formatter = CommentFormatter.format(authorDataSource, step.owner.factory.context.pullRequest.isClosed(),
              null);
      String comment = formatter.getText();
      writer.write(PullRequestLink.of(step.owner.factory.context.pullRequest.getSource().getKey()), null, refName, comment);
    }
  }

}
