/*
 * Drives the commit list: it fills the tree model from the log model, builds load tasks that walk
 * the changelog, and reapplies filters. initialize must run before prepare, applyFilter,
 * createTask or reloadBranches, because they use the tree model, resolver, table and options it
 * stores. reloadBranches rebuilds the log model's cache when a requested branch node or the
 * current ref is missing. It then schedules a RefreshTask, which resolves the current cache and
 * calls applyFilter. applyFilter stores the visible commits in the model and restarts loading.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import com.miratra.app.gui.TableController;
import com.miratra.app.gui.UiHelper;
import org.jetbrains.annotations.NotNull;

public final class CommitListController extends AbstractRefreshTask implements CommitListView {
  private final CommitLookup commitLookup;
  private final RepoHandle repo;
  private final HgLogModel logModel;
  private final RepoSessionFactory repoAccess;
  private TableController view;
  private CommitFilter treeModel;
  Resolver commitIndex;
  private ViewOptions viewOptions;

  /**
   * Resolves the visible node set from the model's branch cache and looks up the matching commit
   * records. It then replaces the tree model's items with them, in lookup order.
   */
  public static void populateCommits(CommitLookup commitLookup, CommitFilter treeModel, BaseLogModel model, Resolver resolver) {
    Set visibleCommits = resolver.resolve(model.getBranchCache());
    List commits = new ArrayList();
    Iterator it = commitLookup.lookup(visibleCommits, model).iterator();
    while (it.hasNext()) {
      commits.add((CommitRecord) it.next());
    }
    treeModel.setItems(commits);
  }

  public CommitListController(@NotNull RepoHandle repo, @NotNull HgLogModel logModel, @NotNull NodeSelector selector, @NotNull RepoSessionFactory repoFactory, @NotNull ExecutorConfig config) {
    super(logModel, selector, config);
    this.repo = repo;
    this.logModel = logModel;
    this.repoAccess = repoFactory;
    // NoIndexMapper returns null for every holder, so the lookup gets no index for any commit.
    commitLookup = new CommitLookup(new SetFilter(), new NoIndexMapper(this));
  }

  @Override
  public void initialize(@NotNull CommitFilter treeModel, @NotNull Resolver indexer, @NotNull TableController view, @NotNull ViewOptions viewOptions) {
    setModel(treeModel);
    this.treeModel = treeModel;
    this.commitIndex = indexer;
    this.viewOptions = viewOptions;
    this.view = view;
  }

  @Override
  public void applyFilter(Collection itemsToShow) {
    UiHelper.checkThread();
    // The update fires before the visible set changes; updateFilter then either restarts or fires
    // again.
    fireUpdate();
    updateFilter(itemsToShow);
  }

  @Override
  protected boolean isDisposed() {
    return treeModel.isDisposed();
  }

  @Override
  protected void prepare() {
    // The table is filled from the current cache before the view is told about the model.
    populateCommits(commitLookup, treeModel, logModel, commitIndex);
    view.update(logModel);
  }

  @Override
  protected boolean isCancelled() {
    return false;
  }

  @Override
  protected LogLoadTask createTask(@NotNull Set visibleCommits, boolean force, @NotNull StatusCallback statusCallback) {
    // Visible commits are merged into the current cache before the task that walks from them is
    // built; if no cache is loaded yet, this does nothing.
    logModel.addVisibleCommits(visibleCommits);
    return new LoadCommitsTask(repo, repoAccess, logModel, this, statusCallback, viewOptions);
  }

  @Override
  public void reloadBranches(List visibleBranches, boolean remoteBranches) {
    // A rebuild is needed when remote branches are requested, when the cache has no current ref,
    // or when any requested branch node is missing from the cache. Example: for branches [a, b]
    // where only b is cached, a sets the flag.
    boolean unknownCommit = remoteBranches;
    CommitCache commitCache = logModel.getCache();

    unknownCommit |= commitCache.getCurrentRef() == null;
    if (visibleBranches.size() > 0) {
      NodeId node;
      // The update clause tests each node just after the body assigns it, so every listed branch
      // is checked.
      for (Iterator i = visibleBranches.iterator(); i.hasNext(); unknownCommit |= commitCache.findNode(node) == null) {
        node = (NodeId) i.next();
      }
    }
    RepoSession session = repoAccess.open(logModel.getSnapshot().getRepo());
    try {
      if (unknownCommit) {
        // loadFromRevisions builds a fresh cache, and ChildCommitsFinder can raise the walk's
        // start so that the resolved nodes fall inside it.
        logModel.loadFromRevisions(new ChildCommitsFinder(this), session, ProgressCallback.NONE, Visibility.DEFAULT);
      }
    } finally {
      session.close();
    }
    // Scheduled even when no rebuild happened, so the filter is always reapplied to whichever
    // cache is current.
    UiHelper.asyncExec(new RefreshTask(this));
  }

  public HgLogModel getLogModel() {
    return logModel;
  }

  /**
   * Must run on the UI thread. The items' keys become the cache's visible set, and loading
   * restarts when the model reports a change; otherwise only an update fires.
   */
  private void updateFilter(Collection itemsToShow) {
    UiHelper.checkThread();
    if (logModel.setVisibleCommits(itemsToShow, true)) {
      restart();
    } else {
      fireUpdate();
    }
  }
  
}
