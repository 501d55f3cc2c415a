/*
 * Coordinates log loading for a list model. Each load task it creates gets an increasing request
 * id, assigned under this object's monitor, and goes to a TaskQueue. It also tracks one pending
 * navigation request, whose target row it tries to select once that row shows up in the model.
 * Status text and busy state reach the UI through updateListeners, fired by StatusForwarder2 and
 * CompletionRunnable2. The counters and the status text are shared with those helpers and guarded
 * by synchronizing on this instance.
 */
package norterex;

import com.miratra.q.gui.Listener;
import com.miratra.q.gui.ListenerList;
import com.miratra.q.gui.StatusBar;
import com.miratra.q.gui.UiThread;
import org.jetbrains.annotations.NotNull;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Subclasses supply task creation and the cancelled, disposed and prepare hooks; the final methods
 * here own request numbering, queueing and selection.
 */
public abstract class AbstractRefreshTask {

  private final ProjectContext context;
  private final StateResolver store;
  private final TaskQueue taskQueue;
  final StatusCallback callback;
  /**
   * Receive this object from fireUpdate, always after prepare has run.
   */
  private final ListenerList listeners = new ListenerList();
  /**
   * Fired when the status text changes and after each completion; bindModel registers the delayed
   * status refresher here.
   */
  final ListenerList updateListeners = new ListenerList();

  protected AbstractRefreshTask(@NotNull ProjectContext context,
                                @NotNull StateResolver store,
                                @NotNull ExecutorConfig executorConfig) {
    this.context = context;
    this.store = store;
    taskQueue = new TaskQueue(executorConfig);
    this.callback = new StatusForwarder2(this);
  }

  /**
   * Each model change runs the status updater at once. Update events run it again through a
   * DelayedRunnableTask built with the argument 100, so repeated events go through that task
   * rather than straight to the updater.
   */
  public void bindModel(ListView model, ProjectContext context, StatusBar statusBuilder) {
    final StatusTextUpdater updater = new StatusTextUpdater(this, model, statusBuilder);
    model.addChangeHandler(updater::run);
    final DelayedRunnableTask task = new DelayedRunnableTask(this, 100, false, updater);
    updateListeners.add(new RefreshListener(this, task));
  }

  /**
   * Last id handed to a task; only ever incremented, and always under the monitor.
   */
  int requestCount;
  /**
   * Raised by setMinimumRequest through Math.max and reset by submit to the last id issued before
   * the new task.
   */
  int minimumRequest;
  /**
   * Set by start; cleared when applyPending selects the target row or when completeRequest gives
   * up on it.
   */
  private Request currentRequest;
  /**
   * Decremented under the monitor by CompletionRunnable2; the model is shown busy while it stays
   * above zero.
   */
  int pendingCount;
  ListView model;
  String statusMessage;

  protected abstract LogLoadTask createTask(Set<NodeId> selection,
                                            boolean includeLabels,
                                            StatusCallback callback);

  protected abstract boolean isCancelled();

  protected abstract void prepare();

  protected abstract boolean isDisposed();

  /**
   * Must run on the UI thread. The request becomes current before anything else, so a later
   * applyPending can act on it even if no task is started here.
   */
  public final void start(@NotNull Request request,
                          @NotNull StatusCallback callback,
                          @NotNull CancelFlag cancel) throws RefreshException {
    UiThread.checkThread();
    currentRequest = request;
    // If the adapter's UI-thread computation yields true, the method stops here and the request
    // stays current.
    if ((Boolean) Assert.notNull(UiThread.compute(
      new BooleanSupplierAdapter(this)
    ))) return;

    // Loads only the requested commit, with labels. The caller's callback is wrapped in a
    // LoggingSink.
    LogLoadTask task = createTask(Collections.singleton(request.getCommitId()), true, new LoggingSink(this, callback));
    // Id assignment shares the monitor with restart, submit and setMinimumRequest, so ids stay
    // unique and increasing.
    synchronized (this) {
      task.setRequestId(++requestCount);
    }

    // Queued tasks are cancelled before this task is executed directly with the caller's cancel
    // flag instead of being queued.
    taskQueue.cancelAll();
    task.execute(cancel);

    // Posted only after execute has returned, so the restart step comes after this load.
    UiThread.run(new RestartAfterRefresh(this, request));
  }

  public final void setModel(ListView model) {
    this.model = model;
  }

  public final void addListener(@NotNull Listener listener) {
    listeners.add(listener);
  }

  public final void fireUpdate() {
    prepare();
    listeners.fire(this);
  }

  public final boolean isComplete() {
    // Complete means nextItem finds no item 110 places past the model's count.
    return nextItem() == null;
  }

  final void scheduleRefresh() {
    UiThread.run(new ReloadRunnable2(this));
  }

  final void setMinimumRequest(int minimum) {
    synchronized (this) {
      // Max keeps the value from moving down: with a stored 5, a call with 3 leaves 5.
      minimumRequest = Math.max(minimum, minimumRequest);
    }
    // Each call posts one completion, which decrements pendingCount on the UI thread.
    UiThread.run(new CompletionRunnable2(this));
  }

  /**
   * applyPending returns false only while a request is still current. In that case the request is
   * dropped here rather than retried, so one failed attempt after a load ends the navigation.
   */
  final void completeRequest(boolean applySelection) {
    if (applySelection) {
      fireUpdate();
    }
    if (!applyPending() && currentRequest != null) {
      currentRequest = null;
    }
  }

  /**
   * Counters for the onCommit throttle.
   */
  int rapidCount;
  long lastTimeMillis;


  public final Handle getSelection() {
    return new DelayedFlushTask(this);
  }

  /**
   * Loads with an empty selection and no labels through the shared callback, queued rather than
   * run directly; unlike submit it leaves minimumRequest alone.
   */
  public final void restart() {
    LogLoadTask task = createTask(Collections.emptySet(), false, callback);
    synchronized (this) {
      task.setRequestId(++requestCount);
    }
    taskQueue.submit(task);
  }

  protected final StatusCallback getCallback() {
    return callback;
  }

  /**
   * Example: with requestCount 7, minimumRequest becomes 7 and the task gets id 8.
   */
  protected final void submit(LogLoadTask task) {
    synchronized (this) {
      minimumRequest = requestCount;
      task.setRequestId(++requestCount);
    }
    taskQueue.submit(task);
  }

  /**
   * Returns true straight away during a fast burst. Otherwise it runs ReloadCheckRunnable on the
   * UI thread and returns the value that runnable leaves in the array.
   */
  public final boolean onCommit(GraphNode node) {
    ++rapidCount;
    long now = System.currentTimeMillis();
    // Within the first 500 calls and 500 ms of the last check, skip the UI thread round trip.
    if (rapidCount < 500 && now < lastTimeMillis + 500L) return true;
    // A one-element array lets the runnable write the answer back.
    final boolean[] needReload = new boolean[1];
    UiThread.run(new ReloadCheckRunnable(this, needReload, node));
    return needReload[0];
  }

  public void refresh() {
    taskQueue.cancelAll();
  }

  /**
   * Returns true when there is nothing to do or the target row was selected. Returns false when
   * the request is cancelled, its node is unknown, or the node is not yet listed.
   */
  final boolean applyPending() {
    if (currentRequest == null) return true;
    if (isCancelled()) return false;

    final NodeId commitKey = currentRequest.getCommitId();
    // The commit id is resolved to a graph node through a context computation; a null node means
    // the commit is not loaded yet.
    final GraphNode2 node = (GraphNode2) ((Holder) context.compute(
      new SelectionFilter(this, commitKey)
    )).get();
    if (node == null) return false;

    final NodeKey major = context.getCurrentKey();
    // The key set resolved for the current key feeds ListFilter, which produces the node list to
    // search.
    final Set deleted = store.resolve(major);

    final List list = (List) context.compute(
      new ListFilter(this, deleted)
    );
    // Only when the node is in the filtered list are the model items scanned for the row with the
    // same commit id.
    if (list.contains(node)) {
      for (NodeSource r : (List<NodeSource>) (List) model.getItems()) {
        if (Equality.equal(r.getCommitId(), commitKey)) {
          Set<NodeKey> newRows;
          final ExtendMode mode = currentRequest.getMode();
          // EXTEND adds the row to the current selection, SET selects only it, and any other mode
          // keeps the current selection unchanged.
          if (mode == ExtendMode.EXTEND) {
            newRows = model.getRows().stream().map(ListNode::getKey).collect(Collectors.toSet());
            newRows.add(r.getKey());
          }
          else if (mode == ExtendMode.SET) {
            newRows = new HashSet<>();
            newRows.add(r.getKey());
          }
          else {
            newRows = model.getRows().stream().map(ListNode::getKey).collect(Collectors.toSet());
          }

          // The request is marked done and cleared only after the selection update, so each
          // request is applied at most once.
          model.updateSelection(r, newRows);
          currentRequest.markDone();
          currentRequest = null;
          return true;
        }
      }
    }

    // The required keys are merged into the store's state once, then cleared so later attempts
    // skip the merge.
    final Set required = currentRequest.getRequiredKeys();
    if (required != null) {
      final NodeSet nodes = store.getState();
      final NodeSet merged = NodeSet.of(
        CollectionUtil.union(new Collection[]{nodes.getKeys(), required})
      );

      store.setState(merged, major, required);
      currentRequest.setRequiredKeys(null);
    }

    return false;
  }
  /**
   * Looks 110 items past the model's count; for example, with a count of 50 it returns item 160,
   * or null when the list has 160 items or fewer.
   */
  ListItem nextItem() {
    final int count = 100;
    final int index = model.getCount() + 10 + count;
    final List items = model.getItems();
    if (index >= items.size()) {
      return null;
    }
    else {
      return (ListItem) items.get(index);
    }
  }

  /**
   * Runs on the UI thread for each completion posted by setMinimumRequest.
   */
  class CompletionRunnable2 implements Runnable {
      final AbstractRefreshTask owner;

      CompletionRunnable2(AbstractRefreshTask owner) {
          this.owner = owner;
      }

      public void run() {
          // Does nothing once the model's control is disposed, so pendingCount is then left as it
          // was.
          if (owner.model.getControl().isDisposed()) return;
          boolean busy;
          // Decrement, busy check and status reset happen under the owner's monitor. For example,
          // a count of 2 drops to 1 and stays busy, while a count of 1 drops to 0 and clears busy.
          synchronized (owner) {
              --owner.pendingCount;
              busy = owner.pendingCount > 0;
              owner.statusMessage = null;
          }
          // Busy state and listeners are updated outside the lock.
          owner.model.setBusy(busy);
          owner.updateListeners.fire(owner);
      }
  }
}
