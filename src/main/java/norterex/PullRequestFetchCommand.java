package norterex;

import org.jetbrains.annotations.NotNull;

class PullRequestFetchCommand extends TreeCommand {
  final PullRequestFetchFinisher step;

  PullRequestFetchCommand(PullRequestFetchFinisher step, ActionContext actionContext, Monitor monitor) {
    super(actionContext, monitor);
    this.step = step;
  }

  @Override
  protected void execute(@NotNull Tree tree, @NotNull Commit authorDataSource, @NotNull CommandLog log,
                            @NotNull FetchSource fetchSource, @NotNull LocalStorage localStorage, @NotNull IoManager ioManager,
                            @NotNull Monitor monitor) throws CommandException {
    new PullRequestStore(tree).saveFetched(step.owner.factory.context.pullRequest, step.job.getResult());

    String refName = step.job.getRefName();
    if (refName != null) {
      TreeStore writer = new TreeStore(tree);
      CommentFormatter formatter = CommentFormatter.format(authorDataSource, step.owner.factory.context.pullRequest.isMarkedClosed(),
              null);
      String comment = formatter.getText();
      writer.write(RecordRef.load(step.owner.factory.context.pullRequest.getSource().getKey()), null, refName, comment);
    }
  }

}
