/*
 * Supplies GitHub pull-request comments and pull-request actions to a commit graph view. It reads
 * comments from a PullRequestSupport store, renders and paints them, and builds menu actions to
 * add, edit and delete comments and to fetch, merge, approve and close pull requests. Most entry
 * points first call isConnected, which is true only while the project's history is enabled and the
 * store returns a non-null source; when it is false they return an empty list, null or false.
 * Comments come from two structures in the store: a map from node to comment list, and an index
 * keyed by node and then by file path. Adding and editing open a GitHubCommentDialog, while bulk
 * deletion queues a RemoveAllCommentsAction on the job runner; the options consumer given to
 * setOptions is passed to the actions built after that call.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.miratra.shared.gui.ActionMenu;
import com.miratra.shared.gui.ContextMenu;
import com.miratra.shared.gui.DrawContext;
import com.miratra.shared.gui.RenderContext;
import com.miratra.shared.gui.TextTruncator;
import com.miratra.shared.gui.ViewListener;
import com.miratra.q.gui.WindowLayout;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The superclass is built from the project services, the job context's runner and the session's
 * action context; editComment and findPullRequestById connect this class to it.
 */
public class GitHubCommentsProvider extends GitHubCommentActions
    implements CommentProvider {

  /**
   * Shared truncator that paintComment uses to cut a comment body to a pixel width measured with
   * the current GC.
   */
  private static final TextTruncator textTruncator = TextTruncator.INSTANCE;

  /**
   * Holds the comment map, the comment index, the pull requests and the listener registrations;
   * the map and the index may each be null and are checked on every read.
   */
  private final PullRequestSupport store;

  private final GraphLoader session;

  /**
   * Supplies the configuration (date format, render settings), the window layout for dialogs and
   * the history whose enabled flag decides isConnected.
   */
  final ProjectServices context;

  /**
   * Creates progress monitors for dialogs and actions and provides the job queue that deletions
   * are submitted to.
   */
  final JobContext taskRunner;

  private final GitHubAccount registry;

  private final SessionContext repoSource;

  /**
   * Starts as NONE until setOptions is called; actions read the value when they are constructed,
   * so actions built earlier keep the old consumer.
   */
  SetConsumer options = SetConsumer.NONE;


  public GitHubCommentsProvider(
      @NotNull PullRequestSupport store,
      @NotNull GraphLoader session,
      @NotNull ProjectServices context,
      @NotNull JobContext taskRunner,
      @NotNull GitHubAccount registry,
      @NotNull SessionContext repoSource) {
    // The session's action context is read once here for the superclass; the methods below fetch
    // it again from the session state on each call.
    super(context, taskRunner.getRunner(), session.getSessionState().getActionContext());
    this.store = store;
    this.session = session;
    this.context = context;
    this.taskRunner = taskRunner;
    this.registry = registry;
    this.repoSource = repoSource;
  }

  @NotNull
  @Override
  public synchronized List getAllComments() {
    // Concatenates every list in the node map, then, for each file in the index, the comments
    // under each of its line keys; no duplicates are removed between the two sources.
    if (!isConnected()) {
      return Collections.emptyList();
    }

    Map commentMap = store.getCommentMap();
    CommentStore commentIndex = store.getCommentIndex();
    List result = new ArrayList();

    // Either structure may be null and is then skipped, so a connected provider can still return
    // an empty list.
    if (commentMap != null) {
      for (NodeId k : (Set<NodeId>) commentMap.keySet()) {
        result.addAll((Collection) commentMap.get(k));
      }
    }

    if (commentIndex != null) {
      for (NodeId k : (Set<NodeId>) commentIndex.getFiles()) {
        Set lineKeys = commentIndex.getLineKeys(k);
        for (FilePath lk : (Set<FilePath>) lineKeys) {
          List items = commentIndex.getComments(k, lk);
          result.addAll(items);
        }
      }
    }

    return result;
  }

  @NotNull
  @Override
  public synchronized List getNodeComments(@NotNull NodeId nodeId) {
    // Returns the node-map comments for the node, followed by one CommentGroup wrapping all index
    // comments for that node when any exist; for example, 2 map comments and 3 index comments give
    // a list of 3 elements: the two comments and the group.
    List result = new ArrayList();
    List commentList = findComments(nodeId);
    result.addAll(commentList);
    List repositoryComments = getRepositoryComments(nodeId);
    if (repositoryComments.size() > 0) {
      CommentGroup group = new CommentGroup(repositoryComments);
      result.add(group);
    }
    return result;
  }

  @Override
  public synchronized void renderNodeComments(@NotNull NodeId nodeId, @NotNull DrawContext dc) {
    List commentList = findComments(nodeId);
    if (commentList.isEmpty()) {
      return;
    }

    // The mode is set to MEASURE before every entry because a previously painted entry leaves the
    // context in PAINT; an entry is painted only when EntryUtils.fits accepts it.
    for (Object entry : commentList) {
      dc.setMode(DrawContext.MEASURE);
      boolean fits = EntryUtils.fits(
          (RenderableEntry) entry,
          dc,
          new ConfigView(context.getConfig()),
          25,
          24);

      if (fits) {
        dc.setMode(DrawContext.PAINT);
        ((RenderableEntry) entry).render(dc);
      }
    }
  }

  @NotNull
  public List getRepositoryComments(@NotNull NodeId nodeId) {
    if (!isConnected()) {
      return Collections.emptyList();
    }

    CommentStore commentIndex = store.getCommentIndex();
    if (commentIndex == null) {
      return Collections.emptyList();
    }

    Set lineKeys = commentIndex.getLineKeys(nodeId);
    List result = new ArrayList();

    for (FilePath p : (Set<FilePath>) lineKeys) {
      List items = commentIndex.getComments(nodeId, p);
      result.addAll(items);
    }

    return result;
  }

  @Override
  public String getTooltipText(@NotNull ListEntry entry) {
    if (!isConnected()) {
      return null;
    }

    if (!(entry instanceof SimpleCommentEntry)) {
      return null;
    }

    SimpleCommentEntry simpleEntry = (SimpleCommentEntry) entry;
    // The tooltip is the path made by resolving the decimal string of the entry context's id
    // against the content's name.
    return FilePath.resolve(
        simpleEntry.getContent().getName(),
        String.valueOf(simpleEntry.getContext().getId())).getPath();
  }

  @Override
  public boolean isUsable() {
    return isConnected();
  }

  @Override
  public boolean addCommentTo(@NotNull NodeId nodeId, @NotNull ActionContext context) {
    // Opens the add-comment dialog with the repository's comments and an AddCommitCommentTask for
    // the node; the method returns false on every path, including after the dialog's validate
    // call.
    CommentSource repository = getRepository();
    if (repository == null) {
      return false;
    }

    ProgressMonitor monitor = taskRunner.createMonitor();
    List files = CommentSource.getComments(repository);
    // The field is reached through this because the ActionContext parameter named context hides
    // it.
    WindowLayout layoutPref = this.context.getLayout();

    GitHubCommentDialog dlg = GitHubCommentDialog.newAddComment(files, layoutPref, monitor);
    AbstractAction task = new AddCommitCommentTask(this, dlg, context, monitor, nodeId);
    dlg.validate(task);
    return false;
  }

  @Override
  public boolean deleteItem(@NotNull ListEntry entry) {
    if (!isConnected()) {
      return false;
    }

    // Only CommentEntry items are handled; tryDelete returns false for anything else.
    return tryDelete(entry);
  }

  @NotNull
  @Override
  public List getAddActions(@NotNull CommitNode node) {
    GraphLoaderContext graphLoaderContext = session.getSessionState();
    ActionContext ac = graphLoaderContext.getActionContext();
    CommentSource repository = getRepository();
    if (repository == null) {
      return Collections.emptyList();
    }

    // The list holds at most one action, and it is empty when there is no repository.
    AddGitHubCommentAction action = new AddGitHubCommentAction(this, StatusMessages.label("Add GitHub Comment"), repository, ac, node);
    return Collections.singletonList(action);
  }

  @Override
  public boolean deleteItems(@NotNull List l) {
    if (!isConnected()) {
      return false;
    }
    // Only CommentEntry items are kept; once connected the method returns true even if none
    // matched, and in that case nothing is submitted.
    List comments = new ArrayList();
    Iterator iter = l.iterator();
    while (iter.hasNext()) {
      ListEntry e = (ListEntry) iter.next();
      if ((e instanceof CommentEntry)) {
        comments.add(e);
      }
    }
    if (comments.isEmpty()) {
      return true;
    }
    // Deletion runs as a queued job, so true means the job was submitted, not that the comments
    // are gone.
    submitDeletion(comments);
    return true;
  }

  @Override
  public synchronized String getCommitUrl(@NotNull NodeId nodeId) {
    if (!isConnected()) {
      return null;
    }

    // The source is non-null here because isConnected has just checked it through getRepository;
    // the method returns null when it has no repositories.
    CommentSource source = store.getSource();
    Collection repositories = source.getRepositories();

    // Only the first repository is used to build the link.
    for (CommentModel repoEntry : (Collection<CommentModel>) repositories) {
      GitHubAccount account = GitHubSupport.getAccount();
      AttributeType type = AttributeType.of("https://" + (account != null ? account.getWebHost() : "github.com"));

      String path = "commit/" + String.valueOf(nodeId.getId());
      FilePath filePath = FilePath.of(path);
      FilePath repoPath = FilePath.of(repoEntry.getKey());
      FilePath resourcePath = FilePath.resolve(repoPath, filePath);
      AttributeType link = AttributeType.resolveLink(type, resourcePath);
      return link.toString();
    }
    return null;
  }

  @Override
  public List getThreadComments(Object item) {
    // The item must be a ThreadSelection, or the cast throws ClassCastException.
    return getThreadComments((ThreadSelection) item);
  }

  @Override
  public void addListener(@NotNull ViewListener listener) {
    // The view listener is wrapped together with this provider before the store registers it.
    CommentViewListener commentViewListener = new OwnerBoundListener(this, listener);
    store.addListener(commentViewListener);
  }

  @NotNull
  public synchronized List getThreadComments(@NotNull ThreadSelection selection) {
    if (!isConnected()) {
      return Collections.emptyList();
    }

    CommentStore commentStore = store.getCommentIndex();
    if (commentStore == null) {
      return Collections.emptyList();
    }

    NodeId nodeId = selection.getNodeId();
    FilePath path = selection.getPath();
    // Returns the index's list directly, whereas findComments wraps its result in an unmodifiable
    // view.
    return commentStore.getComments(nodeId, path);
  }

  @Override
  public boolean renderComment(@NotNull TreeItem item, @NotNull RenderContext dc) {
    if (!isConnected()) {
      return false;
    }

    if (!(item instanceof CommentItem)) {
      return false;
    }

    CommentItem ci = (CommentItem) item;
    ConfigView config = new ConfigView(context.getConfig());
    // True tells the caller this provider drew the item; non-comment items are left to others.
    CommentRenderer.renderItem(ci, dc, config);
    return true;
  }

  @Override
  public boolean buildItemActions(@NotNull TreeItem item, @NotNull ActionMenu menu) {
    CommentSource repository = getRepository();
    if (repository == null) {
      return false;
    }

    if (!(item instanceof CommentItem)) {
      return false;
    }

    GraphLoaderContext graphLoaderContext = session.getSessionState();
    ActionContext ac = graphLoaderContext.getActionContext();
    CommentItem ci = (CommentItem) item;
    String description = ci.getEditText();
    // The edit task carries the comment's edit text as its description; the delete action is added
    // after it, so the menu shows edit first.
    StateUpdateTask editTask = new StateUpdateTask(this, StatusMessages.label("Edit Comment"), ci, ac);
    editTask.setDescription(description);
    menu.addAction(editTask);

    String label = StatusMessages.label("Delete Comment");
    RemoveItemTask deleteTask = new RemoveItemTask(this, label, ci);
    menu.addAction(deleteTask);
    return true;
  }

  @Override
  public boolean buildAddActions(@NotNull Object item, int index, @NotNull ActionMenu menu) {
    CommentSource repository = getRepository();
    if (repository == null) {
      return false;
    }

    GraphLoaderContext graphLoaderContext = session.getSessionState();
    ActionContext ac = graphLoaderContext.getActionContext();
    // The item must be a ThreadSelection; the index is forwarded unchanged to the AddCommentTask
    // together with the selection's node and path.
    ThreadSelection selection = (ThreadSelection) item;
    ProgressMonitor monitor = taskRunner.createMonitor();

    String title = StatusMessages.label("Add GitHub Comment");
    NodeId nodeId = selection.getNodeId();
    FilePath path = selection.getPath();

    AddCommentTask task = new AddCommentTask(this, title, repository, monitor, nodeId, index, path, ac);
    menu.addAction(task);
    return true;
  }

  @Override
  public boolean paintComment(int y, int width, TreeItem item, GC gc) {
    if (!isConnected()) {
      return false;
    }

    if (!(item instanceof CommentItem)) {
      return false;
    }

    CommentItem ci = (CommentItem) item;
    Comment comment = ci.getComment();
    Device device = gc.getDevice();
    Color c = device.getSystemColor(SWT.COLOR_BLACK);
    String body = comment.getBody();
    String author = comment.getAuthorName();
    String date = context.getConfig().getDateFormat().format(comment.getDate());

    String flattened = TextUtils.flatten(body);
    // The body is flattened and its remaining newlines become spaces, so it is drawn as a single
    // line in black.
    String oneLine = flattened.replace("\n", " ");
    String info = author + " at " + date;
    Point infoSize = gc.textExtent(info);
    int tabSpace = 20;
    // The body is cut so that it does not run into the right-aligned author and date.
    int remainingSpace = width - infoSize.x - tabSpace;
    // For example, width 400 and an info extent of 120 px leave 400 - 120 - 20 = 260 px for the
    // body, and the info is drawn at x = 280.
    String truncated = textTruncator.truncate(oneLine, remainingSpace, gc);

    gc.setForeground(c);
    // The last argument true draws the text with a transparent background.
    gc.drawText(truncated, 0, y, true);
    gc.drawText(info, width - infoSize.x, y, true);
    return true;
  }

  @Override
  public boolean deleteComment(@NotNull TreeItem item) {
    if (!isConnected()) {
      return false;
    }
    return tryDelete(item);
  }

  @Override
  public boolean isActive() {
    // isActive, isReady and isUsable all report the same connection state.
    return isConnected();
  }

  @Override
  public boolean isReady() {
    return isConnected();
  }

  @Override
  public boolean isCommentTarget(@NotNull RefName refName, @Nullable RefName ref) {
    // True only when there is a repository, ref is non-null and the repository has a branch
    // matching ref.
    CommentSource repository = getRepository();
    if (repository == null) {
      return false;
    }

    if (ref == null) {
      return false;
    }

    BranchKey key = ref;
    if (key == null) {
      return false;
    }

    BranchEntry branch = CommentSource.findBranch(repository, key);
    return branch != null;
  }

  @Override
  public boolean refreshBranch(@NotNull ActionContext ac, @NotNull RefName refName, @Nullable RefName ref) {
    if (!isConnected()) {
      return false;
    }

    RefChecker checker = new RefChecker(options, context, taskRunner);
    // ref must be non-null at this point: Assert.notNull is applied before the RefChecker runs.
    return checker.check(ac, refName, Assert.notNull(ref));
  }

  @Override
  public void populateMenu(@NotNull List entries, @NotNull ContextMenu menu, @NotNull TreeSelection menuContext) {
    // Menus are built only for a single selected entry.
    if (entries.size() != 1) {
      return;
    }

    TreeElement node = (TreeElement) entries.get(0);
    GraphLoaderContext graphLoaderContext = session.getSessionState();
    ActionContext ac = graphLoaderContext.getActionContext();

    // A SyncEntryRenderer node gets only the fetch action.
    if (node instanceof SyncEntryRenderer) {
      SyncEntryRenderer entryRenderer = (SyncEntryRenderer) node;
      PullRequestParser syncEntry = entryRenderer.getSyncEntry();
      FetchPullRequestAction fetchAction = new FetchPullRequestAction(
          syncEntry,
          ac,
          options,
          context,
          taskRunner);
      menu.addAction(fetchAction);
      return;
    }

    // For a sync row the order is: merge and a separator (when the pull request is open), drop
    // local data (always), then approve and close (when open).
    if (node instanceof SyncRow) {
      SyncRow syncRow = (SyncRow) node;
      EntryRenderer renderer = syncRow.getRenderer();

      if (renderer instanceof SyncEntryRenderer) {
        SyncEntryRenderer entryRenderer = (SyncEntryRenderer) renderer;
        PullRequestParser syncEntry = entryRenderer.getSyncEntry();
        boolean isOpen = syncEntry.isOpen();
        if (isOpen) {
          MergePullRequestAction mergeAction = new MergePullRequestAction(
              syncEntry,
              ac,
              taskRunner,
              options,
              context,
              registry,
              repoSource);
          menu.addAction(mergeAction);
          menu.addSeparator();
        }
      }

      DropLocalDataAction dropAction = new DropLocalDataAction(syncRow, ac, taskRunner);
      menu.addAction(dropAction);

      if (renderer instanceof SyncEntryRenderer) {
        SyncEntryRenderer entryRenderer = (SyncEntryRenderer) renderer;
        PullRequestParser syncEntry = entryRenderer.getSyncEntry();
        if (syncEntry.isOpen()) {
          ApprovePullRequestAction approveAction = new ApprovePullRequestAction(
              syncEntry,
              ac,
              taskRunner,
              options,
              context);
          menu.addAction(approveAction);
        }
        if (syncEntry.isOpen()) {
          ClosePullRequestAction closeAction = new ClosePullRequestAction(
              syncEntry,
              ac,
              taskRunner,
              options,
              context);
          menu.addAction(closeAction);
        }
      }
    }
  }

  @Override
  public List getAuthorActions(@NotNull CommitNode commitNode) {
    // Returns null when disconnected, but an empty list when the commit's ref is not a
    // pull-request ref or no pull request matches its name.
    if (!isConnected()) {
      return null;
    }

    List result = new ArrayList();
    Ref ref = commitNode.getRef();
    if (!(ref instanceof PullRequestRef)) {
      return result;
    }

    PullRequestRef prRef = (PullRequestRef) ref;
    RefName refName = prRef.getRefName();
    PullRequestParser pullRequest = PullRequestSupport.findPullRequestByRef(store, refName);
    if (pullRequest == null) {
      return result;
    }

    GraphLoaderContext graphLoaderContext = session.getSessionState();
    ActionContext ac = graphLoaderContext.getActionContext();

    // Merge, approve and close are added without checking isOpen, unlike the sync-row menu.
    result.add(new MergePullRequestAction(pullRequest, ac, taskRunner, options, context, registry, repoSource));
    result.add(new ApprovePullRequestAction(pullRequest, ac, taskRunner, options, context));
    result.add(new ClosePullRequestAction(pullRequest, ac, taskRunner, options, context));
    return result;
  }

  @Override
  public void removeListener(@NotNull ViewListener listener) {
    // A new OwnerBoundListener is built here, so removal depends on how the store matches it
    // against the wrapper registered in addListener.
    store.removeListener(new OwnerBoundListener(this, listener));
  }

  @Override
  public boolean acceptFilter(@NotNull String filterName) {
    // No filter name is accepted.
    return false;
  }

  public void setOptions(@NotNull SetConsumer options) {
    // Affects only actions built after this call.
    this.options = options;
  }

  public boolean isConnected() {
    // True exactly when history is enabled and the store returns a non-null source.
    CommentSource repository = getRepository();
    if (repository == null) {
      return false;
    }
    return true;
  }

  @NotNull
  public PullRequestSupport getStore() {
    return store;
  }

  /** The pull request of the number among those read from GitHub (PullRequestCommentOperation asks it so). */
  @Override
  PullRequestParser findPullRequestById(long number) {
    return PullRequestSupport.findPullRequestById(store, number);
  }

  @NotNull
  private List findComments(@NotNull NodeId nodeId) {
    // Returns an unmodifiable view of the node's list in the map, so later changes made through
    // the store stay visible but callers cannot modify the list.
    if (!isConnected()) {
      return Collections.emptyList();
    }

    Map commentMap = store.getCommentMap();
    if (commentMap == null) {
      return Collections.emptyList();
    }

    List entry = (List) commentMap.get(nodeId);
    if (entry == null) {
      return Collections.emptyList();
    }

    return Collections.unmodifiableList(entry);
  }

  final void submitDeletion(List items) {
    // Every item must be a CommentEntry; comments are grouped by their model, and the model keys
    // are passed along with the grouped list.
    CommentList list = CommentList.create();
    Iterator iter = items.iterator();

    while (iter.hasNext()) {
      CommentEntry entry = (CommentEntry) iter.next();
      Comment comment = entry.getContext();
      list.put(comment.getModel(), comment);
    }

    GraphLoaderContext graphLoaderContext = session.getSessionState();
    ActionContext ac = graphLoaderContext.getActionContext();
    Collection values = list.keySet();
    ProgressMonitor monitor = taskRunner.createMonitor();
    RemoveAllCommentsAction action = new RemoveAllCommentsAction(
        this,
        ac,
        values,
        options,
        context,
        monitor,
        list);

    TaskRunner jobQueue = taskRunner.getJobQueue();
    // The job is queued under the title "Delete Comment", so this method returns before any
    // deletion happens.
    jobQueue.submit(action, new JobTitle("Delete Comment"));
  }

  /** Edit Comment ({@link StateUpdateTask}): the comment dialog with the comment's text; OK replaces it on GitHub. */
  static void updateState(@NotNull GitHubCommentsProvider owner, @NotNull CommentItem item, @NotNull ActionContext context) {
    owner.editComment(item.getComment(), context);
  }

  private CommentSource getRepository() {
    // With history disabled the result is null, whatever the store holds, which makes every
    // isConnected check fail.
    History history = context.getHistory();
    if (!history.isEnabled()) {
      return null;
    }

    return store.getSource();
  }

  private boolean tryDelete(Object item) {
    if (!(item instanceof CommentEntry)) {
      return false;
    }

    CommentEntry entry = (CommentEntry) item;
    GraphLoaderContext graphLoaderContext = session.getSessionState();
    ActionContext ac = graphLoaderContext.getActionContext();
    // The action context is read from the current session state at the time of deletion, not at
    // construction.
    performDelete(entry, ac);
    return true;
  }

  private void performDelete(CommentEntry entry, ActionContext context) {
    Comment comment = entry.getContext();
    ProgressMonitor monitor = taskRunner.createMonitor();
    // The dialog is scoped to the comment's node alone and prefilled with the comment's current
    // body before it is validated with an EditCommentTask.
    List folders = Collections.singletonList(comment.getNodeId());
    WindowLayout layout = this.context.getLayout();
    GitHubCommentDialog dlg = GitHubCommentDialog.newEditComment(folders, layout, monitor);
    String text = comment.getBody();
    dlg.setCommentText(text);
    dlg.validate(new EditCommentTask(this, dlg, context, monitor, comment));
  }
}
