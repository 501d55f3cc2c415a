/*
 * Carries the plan built by IntegrateOperationFactory to the UI step. execute opens the integrate
 * dialog, pre-set from the plan and the review settings, and runs it with an IntegrateAction that
 * later hands this result to IntegrateTask.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class IntegrateResult implements OperationResult
{
  IntegrateResult(IntegrateOperationFactory integrateOperationFactory,
                  boolean hasReviewRemotes,
                  String commitMessage,
                  Strategy strategy,
                  IntegrateResultFields fields,
                  ReviewSnapshot snapshot,
                  RefName sourceBranch,
                  RefName targetBranch,
                  Remote remote)
  {
    factory = integrateOperationFactory;

    this.hasReviewRemotes = hasReviewRemotes;
    this.commitMessage = commitMessage;
    this.strategy = strategy;
    // fields is the prepare plan returned by integrate; IntegrateTask runs it before anything
    // else.
    this.fields = fields;
    this.snapshot = snapshot;
    this.sourceBranch = sourceBranch;
    this.targetBranch = targetBranch;
    this.remote = remote;
  }

  @Override
  public void execute(@NotNull ProgressMonitor monitor)
  {
    // The dialog receives only a flag that says whether the strategy is SourceOnly, plus the link
    // and delete defaults from the integrate settings.
    IntegratePullRequestDialog dialog = new IntegratePullRequestDialog(factory.operation.pullRequest, factory.operation.history, hasReviewRemotes, commitMessage, strategy == Strategy.SourceOnly, factory.operation.parentDialog, factory.operation.review.getIntegrateSettings().getLinkOption(), factory.operation.review.getIntegrateSettings().getDeleteOption(), monitor, factory.operation.context);
    dialog.run(new IntegrateAction(this, monitor, dialog));
  }

  final boolean hasReviewRemotes;
  final String commitMessage;
  final Strategy strategy;
  final IntegrateResultFields fields;
  final ReviewSnapshot snapshot;

  final RefName sourceBranch;
  final RefName targetBranch;
  final Remote remote;

  final IntegrateOperationFactory factory;
}
