/*
 * Drives integration of a pull request. execute submits an IntegrateOperationFactory, which calls
 * chooseRemote and then integrate on a background snapshot. integrate checks that the source and
 * target branches exist and agree with the chosen review remote, and asks the user where the state
 * is doubtful. It returns the branch to integrate from together with one of three
 * IntegrateResultFields plans, whose prepare IntegrateTask later runs to check out or create the
 * target branch. Declining a prompt or the remote chooser throws CancelledException2; inconsistent
 * branches throw RepositoryException with a short and a detailed message.
 */
package norterex;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class IntegratePullRequestOperation extends AbstractOperation
{
  /**
   * Stores the collaborators that the factory, the result and the task later read through this
   * operation's package-private fields.
   */
  @SuppressWarnings("SameParameterValue")
  public IntegratePullRequestOperation(@NotNull PullRequestSummary summary,
                                       @NotNull ActionContext context,
                                       @NotNull TaskRunner taskRunner,
                                       @NotNull ReviewReviewer reviewReviewer,
                                       @NotNull OperationHolder holder, @NotNull ParentDialog parentDialog)
  {
    this.pullRequest = summary;
    this.context = context;
    this.taskRunner = taskRunner;
    review = reviewReviewer;
    history = holder;
    this.parentDialog = parentDialog;

    setTitle(StatusMessages.forTitle("Integrate"));
  }

  @Override
  protected void execute()
  {
    // Only the factory is submitted here; the dialog opens later, from the factory's result.
    IntegrateOperationFactory operationFactory = new IntegrateOperationFactory(this);
    taskRunner.getExecutor().submit(operationFactory);
  }

  /**
   * Returns the ref to integrate from, paired with a prepare plan. When a remote is given, the
   * returned source is always the remote's copy of the branch, not the local one.
   */
  @NotNull
  final PullRequestNumber<RefName, IntegrateResultFields> integrate(@NotNull RefName source, @NotNull RefName pullRequestTarget,
                                    @Nullable Remote remote,
                                    @NotNull ReviewSnapshot snapshot, @NotNull CancelFlag cancelFlag,
                                    @NotNull ProgressMonitor progressListener)
          throws RepositoryException
  {
    RepositoryContext ctx = snapshot.getRepository();

    // Without a review remote, both branches are used locally as they are, so both must already
    // exist; the resulting plan only checks out the target.
    if (remote == null)
    {
      if (ctx.findRef(source) == null)
      {
        throw new RepositoryException("Source branch '" + source.getName() + "' does not exist.",
                "The Pull Request refers to an invalid source branch.");
      }
      if (ctx.findRef(pullRequestTarget) == null)
      {
        throw new RepositoryException("Target branch '" + pullRequestTarget.getName() + "' does not exist.",
                "The Pull Request refers to an invalid target branch.");
      }
      return new PullRequestNumber(source, new IntegrateAction2(this, pullRequestTarget));
    }

    RefName remoteSource = RefName.of(remote.getName(), source.getShortName());
    // The tracking check applies only when the local source tracks something; a source that tracks
    // nothing, or is missing, passes.
    RefName tracks = RemoteRefs.find(source, snapshot);
    if ((tracks != null) && !Equality.equal(tracks, remoteSource))
    {
      throw new RepositoryException("Local source branch '" + source.getName() + "' does not track '" + remoteSource.getName() + "'.",
              "The local branch '" + source.getName() + "' must be tracking '" + remoteSource.getName() + "' in order to integrate the Pull Request.");
    }

    if (ctx.findRef(remoteSource) == null)
    {
      throw new RepositoryException("Remote source branch '" + remoteSource.getName() + "' does not exist.",
              "Try to fetch from remote '" + remote.getName() + "' before. If the branch still won't show up, the Pull Request might be obsolete.");
    }

    // An absent local source skips the divergence check; a present one must pass the ancestry
    // check against the remote copy, or the two count as diverged.
    if (ctx.findRef(source) != null)
    {
      if (!Ancestry.isAncestor(remoteSource, source, ctx, cancelFlag))
      {
        throw new RepositoryException("Local and remote source branches have diverged.",
                "Your local source branch '" + source.getName() + "' has diverged from remote source branch '" + remoteSource.getName() + "'.\n\n" +
                        "Most likely you will want to integrate the changes from the remote branch. However to be sure, go to the Log, check the content of both branches " +
                        "and fix your local branch '" + source.getName() + "' to be an ancestor of the remote branch '" + remoteSource.getName() + "'.");
      }
    }
    // From here on, the remote copy is the source, whatever the local branch holds.
    source = remoteSource;

    RefName remoteTarget = RefName.of(remote.getName(), pullRequestTarget.getShortName());
    NodeId head = ctx.findRef(remoteTarget);
    if (head == null)
    {
      throw new RepositoryException("Remote target branch '" + remoteTarget.getName() + "' does not exist.",
              "Try to fetch from remote '" + remote.getName() + "' before. If the branch still won't show up, the Pull Request might be obsolete.");
    }

    // The target head recorded in the pull request is checked against the remote target. The user
    // is asked only if that check fails and the ancestry check against the local target also
    // fails; declining cancels.
    NodeId pullRequestTargetHead = pullRequest.getTargetHead();
    if (!Ancestry.isAncestor(new CommitRef(head), new CommitRef(pullRequestTargetHead), ctx, cancelFlag))
    {
      if ((!Ancestry.isAncestor(pullRequestTarget, new CommitRef(pullRequestTargetHead), ctx, cancelFlag))
              &&
              !Prompts.confirm(Icons.warning(), "Do you want to integrate with possibly outdated information?",
                      "The Pull Request has been created for target commit '" + CommitIds.format(pullRequestTargetHead) +
                              "', however this commit is not reachable from '" + remoteTarget.getName() + "'.\n\n" +
                              "This may have different reasons:\n\n" +
                              "- branch '" + remoteTarget.getName() + "' is not up-to-date: try to fetch again before integrating the Pull Request\n\n" +
                              "- branch '" + remoteTarget.getName() + "' has been rebased or reset since the pull request had been created: this may result in (unexpected) conflicts when trying to integrate; " +
                              "maybe the Pull Request is obsolete already (but maybe it's fine as well)",
                      "Integrate",
                      false,
                      progressListener))
      {
        throw new CancelledException2();
      }
    }

    // A target branch missing locally can only be created from the remote target, after
    // confirmation; this path never reaches the fast-forward question.
    if (ctx.findRef(pullRequestTarget) == null)
    {
      if (!Prompts.confirm(Icons.warning(), "Do you want to create branch '" + pullRequestTarget.getName() + "'?",
              "To integrate the Pull Request, it's necessary to create target branch '" + pullRequestTarget.getName() + "' from '" + remoteTarget.getName() + "'.",
              "Create Branch", false, progressListener))
      {
        throw new CancelledException2();
      }
      return new PullRequestNumber(source, new IntegrateAction3(this, remoteTarget, pullRequestTarget));
    }

    boolean isFastForward = false;
    // When this first ancestry check passes, no prompt is shown and fast-forward stays false. When
    // it fails and the reverse check also fails, the branches have diverged.
    if (!Ancestry.isAncestor(pullRequestTarget, remoteTarget, ctx, cancelFlag))
    {
      // 'target' is not equal to 'remoteTarget'
      if (!Ancestry.isAncestor(remoteTarget, pullRequestTarget, ctx, cancelFlag))
      {
        throw new RepositoryException("Local target branch '" + pullRequestTarget.getName() + "' has diverged from remote target branch '" + remoteTarget.getName() + "'.",
                "To integrate the Pull Request you have to first make sure that the local branch '" + pullRequestTarget.getName() + "' is ahead of '" + remoteTarget.getName() + "', " +
                        "either by merging, rebasing or resetting.");
      }
      // A prompt result of -1 cancels. Only 8 sets fast-forward, and any other answer keeps the
      // local target as it is.
      int r = Prompts.choose(Icons.warning(), "Do you want to fast-forward branch '" + pullRequestTarget.getName() + "' to '" + remoteTarget.getName() + "'?",
              "The Pull Request refers to the remote target '" + remoteTarget.getName() + "'. It's recommended to " +
                      "fast-forward merge your local '" + pullRequestTarget.getName() + "' branch, so the integrated " +
                      "result is what the Pull Request's author has intended.",
              "Fast-forward Merge", "Keep as is", true, true, progressListener);
      if (r == -1)
      {
        throw new CancelledException2();
      }
      isFastForward = r == 8;
    }

    return new PullRequestNumber(source, new IntegrateAction4(this, pullRequestTarget, isFastForward, remoteTarget));
  }

  /**
   * Skips the checkout when HEAD already is the target, so running prepare again does nothing
   * extra.
   */
  static void checkoutIfNeeded(@NotNull RefName target, @NotNull Workspace workspace, @NotNull ReviewSnapshot snapshot)
          throws RepositoryException
  {
    if (Equality.equal(target, snapshot.getRepository().getHead()))
    {
      return;
    }
    snapshot.getBranchOps().checkoutBranch(target, null, false, false, workspace, ProgressCallback.SILENT);
  }

  /**
   * Picks the review remote. No remotes give null, which makes integrate work on local branches
   * only; a single remote is taken without checking its branches.
   */
  @Nullable
  static Remote chooseRemote(@NotNull RefName source, @NotNull RefName target, @NotNull RemoteRefs remotes,
                                   @NotNull RepositoryContext ctx, @NotNull ProgressMonitor progressListener) throws RepositoryException
  {
    Set<Remote> all = remotes.getAll();
    if (all.isEmpty())
    {
      return null;
    }
    else if (all.size() == 1)
    {
      return all.iterator().next();
    }

    // With several remotes, only those that have both the source and the target short names as
    // remote branches qualify. None is an error, one is taken directly, and more open a chooser
    // whose dismissal (a null choice) cancels.
    Set<RefName> remoteBranches = new HashSet<RefName>(RemoteRefs.collect(ctx));
    Set<Remote> applicable = new HashSet<Remote>();

    for (Remote remote : all)
    {
      if (remoteBranches.contains(RefName.of(remote.getName(), source.getShortName())) &&
              remoteBranches.contains(RefName.of(remote.getName(), target.getShortName())))
      {
        applicable.add(remote);
      }
    }
    if (applicable.isEmpty())
    {
      throw new RepositoryException("No applicable review-remote.",
              "There is no review-remote which contains source branch '" + source.getName() + "' as well as target branch '" + target.getName() + "'.");
    }
    else if (applicable.size() == 1)
    {
      return applicable.iterator().next();
    }

    RemoteChooserDialog remoteChooserDialog = new RemoteChooserDialog(applicable, progressListener);
    RemoteChoice choice = (RemoteChoice) remoteChooserDialog.open();
    if (choice == null)
    {
      throw new CancelledException2();
    }
    return choice.getRemote();
  }

  /**
   * The factory, result and task read these fields directly; pullRequest supplies the source, the
   * target and the recorded target head.
   */
  final PullRequestSummary pullRequest;
  final ActionContext context;
  final TaskRunner taskRunner;
  final ReviewReviewer review;
  final OperationHolder history;
  final ParentDialog parentDialog;

  /**
   * Integration without a review remote: the local target branch is checked out.
   */
  static final class IntegrateAction2 implements IntegrateResultFields {

    @NotNull
    private final RefName target;

    IntegrateAction2(@NotNull IntegratePullRequestOperation operation, @NotNull RefName target) {
      this.target = target;
    }

    @Override
    public void prepare(@NotNull Workspace workspace, @NotNull ReviewSnapshot snapshot, @NotNull CancelFlag cancelFlag) {
      // Only a checkout is needed, because integrate has already confirmed that both local
      // branches exist.
      IntegratePullRequestOperation.checkoutIfNeeded(target, workspace, snapshot);
    }
  }

  /**
   * Integration into a target branch that exists only on the review remote: the local target branch is created there,
   * tracking it, and checked out.
   */
  static final class IntegrateAction3 implements IntegrateResultFields {

    @NotNull
    private final RefName remoteTarget;
    @NotNull
    private final RefName target;

    IntegrateAction3(@NotNull IntegratePullRequestOperation operation, @NotNull RefName remoteTarget, @NotNull RefName target) {
      this.remoteTarget = remoteTarget;
      this.target = target;
    }

    @Override
    public void prepare(@NotNull Workspace workspace, @NotNull ReviewSnapshot snapshot, @NotNull CancelFlag cancelFlag) {
      // No checkoutIfNeeded runs first, because integrate picks this plan only when the local
      // target does not exist.
      snapshot.getBranchOps().checkoutBranch(target, remoteTarget, false, true, workspace, ProgressCallback.SILENT);
    }
  }

  /**
   * Integration into a local target branch that a review remote also has: the target is checked out and, if asked,
   * fast-forwarded to the remote's first.
   */
  static final class IntegrateAction4 implements IntegrateResultFields {

    @NotNull
    private final RefName target;
    private final boolean fastForward;
    @NotNull
    private final RefName remoteTarget;

    IntegrateAction4(@NotNull IntegratePullRequestOperation operation, @NotNull RefName target, boolean fastForward, @NotNull RefName remoteTarget) {
      this.target = target;
      this.fastForward = fastForward;
      this.remoteTarget = remoteTarget;
    }

    @Override
    public void prepare(@NotNull Workspace workspace, @NotNull ReviewSnapshot snapshot, @NotNull CancelFlag cancelFlag) {
      IntegratePullRequestOperation.checkoutIfNeeded(target, workspace, snapshot);
      // The flag comes from the fast-forward prompt in integrate; it is false when the local and
      // remote targets needed no prompt.
      if (fastForward) {
        snapshot.getGitOps().checkout(remoteTarget, TaskRunner.monitorOf(workspace));
      }
    }
  }
}
