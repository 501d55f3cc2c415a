/*
 * Carries out a confirmed integration. The plan's prepare checks out or creates the target branch.
 * Then the source is either linked through PullRequestLinker when the dialog chose rebase, or
 * applied through the working copy's update with the dialog's commit message. Afterwards the
 * target branch and HEAD are moved, and the dialog's link and delete options decide which branch
 * refs are updated, whether the remote branch is grafted and whether the pull request is updated
 * on the remote.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class IntegrateTask extends AbstractTask
{
  IntegrateTask(IntegrateAction action, ActionContext context, ProgressMonitor monitor)
  {
    super(context, monitor);

    this.action = action;
  }

  @Override
  protected void execute(@NotNull ReviewSnapshot snapshot, @NotNull ReviewOptions options,
                         @NotNull ReviewResult result, @NotNull final ChangeSet2 changeSet,
                         @NotNull ProgressCallback callback, @NotNull CancelFlag cancelFlag, @NotNull ProgressMonitor monitor)
          throws RepositoryException
  {
    Workspace workspace = result.getWorkspace();

    // prepare uses the snapshot captured when the plan was built, while the steps below use this
    // task's snapshot.
    action.result.fields.prepare(workspace, action.result.snapshot, cancelFlag);

    RepositoryContext repo = snapshot.getRepository();
    if (action.dialog.isRebase())
    {
      PullRequestLinker.link(action.result.sourceBranch, null, action.result.targetBranch, false, workspace, snapshot, callback, cancelFlag);
    }
    else
    {
      boolean fastForward = action.dialog.isFastForward();
      String commitMessage = action.dialog.getCommitMessage();
      WorkingCopy workingCopy = snapshot.getWorkingCopy();
      workingCopy.update(action.result.sourceBranch, true, false, true, fastForward, commitMessage, workspace);
      // Only the fast-forward case pushes afterwards, with the same commit message.
      if (fastForward)
      {
        RemoteOps ops = snapshot.getRemoteOps();
        ops.push(commitMessage, false, false, true, false, null, workspace, callback);
      }
    }

    // point the target branch at the current head, then move HEAD to the target branch
    snapshot.getRefs().update(action.result.targetBranch, repo.getHeadCommit(), null, workspace);
    snapshot.getRefs().update(RefName.HEAD, action.result.targetBranch, null, workspace);

    PullRequestUpdater updater = new PullRequestUpdater(snapshot);
    updater.setTarget(action.result.factory.operation.pullRequest);

    boolean deleteRemote = action.dialog.isDeleteRemote();
    if (action.dialog.isLinkRemote())
    {
      if (action.result.sourceBranch.isLocal())
      {
        action.result.snapshot.getRefUpdater().update(action.result.sourceBranch, result.getWorkspace());
      }
      else
      {
        // integrate swaps in the remote's branch as source whenever a remote was chosen, so a
        // non-local source always comes with a remote.
        Assert.check(action.result.remote != null);
      }
      if (action.result.remote != null)
      {
        RefName remoteBranch = RefName.of(action.result.remote.getName(), action.result.sourceBranch.getShortName());
        if (repo.findRef(remoteBranch) != null)
        {
          action.result.snapshot.getRefUpdater().update(remoteBranch, result.getWorkspace());

          if (deleteRemote)
          {
            action.result.snapshot.getGraft().graftRevision(action.result.remote, remoteBranch.getShortName(), workspace, callback);
          }
        }
      }
    }

    // Updating the pull request on the remote needs both the delete option and a remote.
    if (deleteRemote)
    {
      if (action.result.remote != null)
      {
        updater.update(action.result.remote);
      }
    }
  }

  final IntegrateAction action;
}
