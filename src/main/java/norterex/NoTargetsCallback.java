/*
 * Alternative ForkWizard result when no targets exist. It shows an error box, titled with the
 * create label, which says that neither the repository nor any remote is a fork.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class NoTargetsCallback implements OperationResult {

  final ForkWizard owner;

  NoTargetsCallback(ForkWizard owner) {
    this.owner = owner;
  }

  @Override
  public void run(@NotNull ProgressMonitor monitor) {
    String labels = PullRequestLabels.getCreateLabel();
    MessageBox.showError(
        labels,
        "No target repositories found.",
        "The repository is no GitHub fork and there are no other remotes which are forks of this repository.",
        false,
        monitor);
  }
}
