/*
 * Builds the integration plan off the UI thread. perform takes a snapshot for the selection, picks
 * the review remote, and lets the operation check the branches and choose how the target is to be
 * prepared. It then looks up the merge strategy for the source and target and builds a default
 * commit message. Everything is packed into an IntegrateResult, whose execute then opens the
 * integrate dialog.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class IntegrateOperationFactory implements OperationFactory<ReviewSelection>
{
  IntegrateOperationFactory(IntegratePullRequestOperation operation)
  {
    this.operation = operation;
  }

  @Override
  public OperationResult perform(@NotNull ReviewSelection selection, @NotNull ProgressCallback callback, @NotNull CancelFlag cancelFlag, @NotNull ProgressMonitor progressListener)
          throws RepositoryException
  {
    ReviewSnapshot h = selection.getSnapshot(operation.context);
    RefName pullRequestTarget = operation.pullRequest.getTarget();

    PullRequestNumber<RefName, IntegrateResultFields> pullRequestNumber;
    Remote remote;
    RefName source;
    Strategy strategy;
    IntegrateResultFields result;
    String commitMessage;

    boolean hasReviewRemotes;

    try
    {
      RemoteRefs remotes = new ReviewCommand(h).getRemotes();
      remote = IntegratePullRequestOperation.chooseRemote(operation.pullRequest.getSource(), pullRequestTarget, remotes, h.getRepository(), progressListener);

      pullRequestNumber = operation.integrate(operation.pullRequest.getSource(), pullRequestTarget, remote, h, cancelFlag, progressListener);
      source = pullRequestNumber.getFirst();
      result = pullRequestNumber.getSecond();
      strategy = MergeStrategies.forContext(operation.context.getConfig(), h.getConfig().getStrategy()).get(source, pullRequestTarget);
      commitMessage = CommitMessages.build(source, pullRequestTarget, h, null, cancelFlag);

      // This flag is false exactly when chooseRemote found no remote at all and returned null.
      hasReviewRemotes = remotes.getAll().size() > 0;
    }
    finally
    {
      // The snapshot is closed on every path, including when a check throws or the user cancels a
      // prompt.
      h.close();
    }

    return new IntegrateResult(this, hasReviewRemotes, commitMessage, strategy, result, h, source, pullRequestTarget, remote);
  }

  final IntegratePullRequestOperation operation;
}
