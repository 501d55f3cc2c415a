/*
 * Background step of editing a pull request: execute rebuilds the request data from its source
 * key, applies the dialog's results and submits it with a ReviewCommand, passing every other
 * repository key of the request.
 */
package norterex;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

class EditPullRequestTask extends AbstractTask
{
  EditPullRequestTask(EditPullRequestAction action, ActionContext context, ProgressMonitor monitor)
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
    ReviewCommand command = new ReviewCommand(snapshot);
    RepositoryKey source = action.host.owner.operation.pullRequest.getSourceKey();
    PullRequestData pullRequest = PullRequestData.fromRecord(source);
    pullRequest.setAssignees(action.dialog.getWarnings());
    // The set drops duplicate keys and the source is then removed, so keys S, A, S yield just A as
    // the other versions passed to submit.
    final Set<RepositoryKey> other = new HashSet<RepositoryKey>();
    other.addAll(action.host.owner.operation.pullRequest.getRepositoryKeys());
    other.remove(source);

    command.submit(source, pullRequest, null, action.dialog.getTitle(), pullRequest.getReachableHeads(), other.toArray(new RepositoryKey[other.size()]));
  }

  final EditPullRequestAction action;
}
