/*
 * First stage of fetching: loads the stored FetchState from a tree snapshot and wraps it, with
 * this factory, into a PullRequestFetchStep.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class PullRequestFetchStarter implements StepFactory<TreeHandle> {
  final PullRequestFetchContext context;

  PullRequestFetchStarter(PullRequestFetchContext context) {
    this.context = context;
  }

  @Override
  public Step start(@NotNull final TreeHandle commitTreeHandle, @NotNull final LocalStorage localStorage,
                    @NotNull final IoManager ioManager, @NotNull final ProgressMonitor monitor) {
    final Tree tree = commitTreeHandle.snapshot(context.actionContext);
    final FetchState fetchState;
    try {
      fetchState = FetchState.load(new TreeStore(tree));
    }
    finally {
      // Closing in finally releases the snapshot even when loading the state throws.
      tree.close();
    }

    return new PullRequestFetchStep(this, fetchState);
  }

}
