package norterex;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.miratra.app.gui.TableController;
import com.miratra.app.gui.UiContext;
import com.miratra.base.gui.TextLinks;
import com.miratra.q.gui.GuiThread;
import com.miratra.q.gui.RichTextWriter;
import com.miratra.sc.markdown.MarkdownOptions;
import com.miratra.sc.markdown.MarkdownRenderer;
import com.miratra.shared.gui.ActionMenu;
import com.miratra.shared.gui.ContextMenu;
import com.miratra.q.gui.StatusBar;
import com.miratra.q.gui.TextStyler;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The log window of a repository, or of a file or directory in it: its commits, newest first, each with the
 * branches, tags and bookmarks that point at it. A repository's log is a {@link HgLogModel} shown by a
 * {@link CommitListController} in a {@link CommitFilter} list; a file's log (across its renames) and a directory's
 * are read with {@link HgLogWalker}. For a path in a Git working tree the window shows the log of the repository (or of
 * the path) loaded by a {@link GraphLoader}, and a Search menu ({@link CommitSearchModel}).
 */
public final class LogWindow extends AbstractFrame implements ProgressMonitor, ListHost, HistoryNode, CommitReloader, TableController, RefreshableView, BusyGuard {

    private final File path;
    @Nullable
    private final File root;
    /** Where the log windows load in the background. */
    private static final ExecutorConfig executor = new TaskQueueImpl();
    private final List<HistoryNodeAction> actions = new ArrayList<>();
    private final ViewOptions options = new ViewOptions(this);
    private Table fileCommits;
    private CommitFilter commits;
    private StatusBar status;
    private RepoSessionOpener sessions;
    private OperationQueue queue;
    private HgLogModel model;
    private CommitListController controller;

    public LogWindow(@NotNull File path) {
        super(null);
        this.path = path;
        // Null when the path is in no Mercurial repository.
        this.root = MercurialRepository.findRoot(path);
        setTitle("Log - " + path.getPath());
    }

    @NotNull
    @Override
    protected Composite createContentArea(@NotNull Composite parent) {
        Composite content = new Composite(parent, SWT.NONE);
        content.setLayout(new FillLayout());
        // Root is tested first because getPath() relativizes against it. Only the repository root
        // itself gets the CommitFilter list; any other path, or a path outside a Mercurial
        // repository, gets the flat table.
        if (root == null || !getPath().isRoot()) {
            fileCommits = new Table(content, SWT.SINGLE | SWT.FULL_SELECTION | SWT.V_SCROLL);
            fileCommits.setHeaderVisible(true);
            for (String title : new String[]{LogColumns.getRevision(), LogColumns.getBranch(), LogColumns.getMessage(), LogColumns.getAuthor(), LogColumns.getDate()}) {
                new TableColumn(fileCommits, SWT.LEFT).setText(title);
            }
            createShowInLogMenu();
            gitDetails = createGitDetails(content);
        } else {
            commits = new CommitFilter(content, this);
            createDetails(content);
        }
        return content;
    }

    @Override
    protected void fillToolBar(@NotNull Shell shell) {
        HistoryNodeAction reload = new CommitReloadAction(this, this);
        Menu bar = new Menu(shell, SWT.BAR);
        MenuItem logItem = new MenuItem(bar, SWT.CASCADE);
        logItem.setText("&Log");
        Menu menu = new Menu(logItem);
        logItem.setMenu(menu);
        MenuItem refresh = new MenuItem(menu, SWT.PUSH);
        refresh.setText("&Refresh\tF5");
        refresh.setAccelerator(SWT.F5);
        refresh.setData(reload);
        refresh.addListener(SWT.Selection, event -> reload.perform());
        menu.addListener(SWT.Show, event -> {
            for (MenuItem item : menu.getItems()) {
                // Only items carrying a registered action are updated; the cast holds because
                // actions holds only HistoryNodeActions.
                if (actions.contains(item.getData())) {
                    item.setEnabled(((HistoryNodeAction) item.getData()).isEnabled());
                }
            }
        });
        addGitSearchMenu(bar);
        shell.setMenuBar(bar);
    }

    @Nullable
    @Override
    protected Control createStatusBar(@NotNull Shell shell) {
        status = new StatusBar(shell);
        return status.getControl();
    }

    @Override
    protected void afterOpen(@NotNull Shell shell) {
        // Git comes first; openGitLog needs fileCommits, which is made for every path except a
        // Mercurial repository root.
        if (openGitLog()) {
            return;
        }
        if (root == null) {
            setTitle("Log - " + path.getPath() + " (no repository)");
        } else if (fileCommits != null) {
            loadPathHistory();
        } else {
            loadLog();
        }
    }

    @Override
    protected void disposeFrame() {
        if (controller != null) {
            controller.refresh();
        }
        // The job queue exists only for a repository root's log.
        if (queue != null) {
            queue.shutdown();
        }
    }

    // ---- the log of the repository, on the view classes

    /**
     * Loads the branches and the log's first page in the background and shows them; the window keeps handling
     * its events meanwhile and is shown with its commits. The rest of the commits load after.
     */
    private void loadLog() {
        RepoHandle handle = new RepoHandle(root);
        sessions = new RepoSessionOpener(ProjectWindow.createExecutor(), new DefaultRepositoryProvider());
        model = new HgLogModel(new RepositoryEntry(handle, FilePath.ROOT));
        NodeSelector selector = new NodeSelector(repository -> null);
        controller = new CommitListController(handle, model, selector, sessions, executor);
        controller.initialize(commits, selector, this, options);
        controller.bindModel(commits, model, status);
        createCommitMenu(handle);
        // The window keeps handling events while this runs; the first page is shown when it ends.
        if (runInBackground(() -> {
            RepoSession session = sessions.open(handle);
            try {
                model.load(session, ProgressCallback.NONE, CancelFlag.NONE);
                // The selector gets the model's cache only once the first load has filled it,
                // before the remaining commits load from revisions.
                selector.setSource(model.getCache());
                model.loadFromRevisions(new ChildCommitsFinder(controller), session, ProgressCallback.NONE, CancelFlag.NONE);
            } finally {
                // The session is closed even when loading fails; the labels load after it, with
                // sessions of their own.
                session.close();
            }
            loadLabels();
        })) {
            // Runs only when the work finished and the window is still open.
            new RefreshTask(controller).run();
        }
    }

    /**
     * Runs the work on the executor while the window keeps handling its events; a failure is shown over the window.
     *
     * @return whether the work is done and the window still open
     */
    private boolean runInBackground(@NotNull Runnable work) {
        return runInBackground(executor, work, e -> ErrorReporter.report(e, false, this));
    }

    /**
     * The commit list's context menu: rebase to HEAD, push up to the selected commit. They run on the window's job
     * queue; the log reloads after each job.
     */
    private void createCommitMenu(@NotNull RepoHandle handle) {
        HistoryNodeAction reload = new CommitReloadAction(this, this);
        // Jobs may end after the window is closed; the reload is skipped then.
        queue = new OperationQueue(sessions, handle, this, new StatusOutput(), () -> {
            if (!isDisposed()) {
                reload.perform();
            }
        });
        RevisionSource source = new ActionServices(queue, this);
        RepoNode repoNode = new RepoNode(handle, sessions, source);
        RebaseToHeadAction rebase = new RebaseToHeadAction(this, source, repoNode);
        Menu contextMenu = new Menu(commits.getControl());
        MenuItem rebaseItem = new MenuItem(contextMenu, SWT.PUSH);
        rebaseItem.setText("Rebase to HEAD...");
        rebaseItem.addListener(SWT.Selection, e -> rebase.perform());
        MenuItem pushItem = new MenuItem(contextMenu, SWT.PUSH);
        pushItem.setText("Push up to this commit...");
        pushItem.addListener(SWT.Selection, e -> {
            Commit commit = getSelection();
            if (commit != null) {
                // The selected commit is the one target, for repoNode.
                repoNode.run(new PushAction(repoNode.getPushContext(), Map.of(repoNode, commit), new CommitSelection(commit)), new JobTitle("Push"));
            }
        });
        contextMenu.addListener(SWT.Show, e -> {
            rebaseItem.setEnabled(rebase.isEnabled());
            // getSelection() is null unless exactly one row is selected, so push is offered only
            // for one commit.
            pushItem.setEnabled(getSelection() != null);
        });
        addCommandItems(contextMenu);
        commits.setMenu(contextMenu);
    }

    /**
     * The commits' context menu: merge with, graft, back out, strip the selected commit, set its phase, add a
     * bookmark at it. They run on the window's job queue; the log reloads after each job.
     */
    private void addCommandItems(@NotNull Menu contextMenu) {
        List<MenuItem> items = new ArrayList<>();
        items.add(addCommitItem(contextMenu, "Merge with this commit", (session, commit, output) -> {
            // hg merge exits with code 1 when it left unresolved files: the job stops there, reported with hg's output
            List<String> lines = new ArrayList<>();
            // Each line is kept as well as passed on, for the exception on exit code 1.
            session.createMergeCommand().merge(commit, false, new OutputHandler() {
                @Override
                public void onOutput(@NotNull String line) {
                    lines.add(line);
                    output.onOutput(line);
                }

                @Override
                public void onMessage(@NotNull String line) {
                    lines.add(line);
                    output.onMessage(line);
                }

                @Override
                public void handleExitCodeOne() {
                    // Throwing here stops the job and carries hg's collected output, so the report
                    // shows which files were left unresolved.
                    throw new HgExecutionException("hg merge left unresolved files", String.join("\n", lines));
                }
            }, ProgressCallback.NONE, CancelFlag.NONE);
        }));
        items.add(addCommitItem(contextMenu, "Graft to the working copy's branch", (session, commit, output) -> session.createGraftCommand().graftRevision(commit, output, CancelFlag.NONE)));
        items.add(addCommitItem(contextMenu, "Backout", (session, commit, output) -> session.createBackoutCommand().backout(commit, output, CancelFlag.NONE)));
        items.add(addCommitItem(contextMenu, "Strip", (session, commit, output) -> session.createStripCommand().strip(commit, output)));
        MenuItem phaseItem = new MenuItem(contextMenu, SWT.CASCADE);
        phaseItem.setText("Set Phase");
        Menu phases = new Menu(phaseItem);
        phaseItem.setMenu(phases);
        items.add(phaseItem);
        // These items are not put in the list; disabling the Set Phase cascade covers them.
        for (ChangesetPhase phase : new ChangesetPhase[]{ChangesetPhase.PUBLIC, ChangesetPhase.DRAFT, ChangesetPhase.SECRET}) {
            addCommitItem(phases, phase.toString(), (session, commit, output) -> session.createPhaseCommand().setPhase(commit, phase, output));
        }
        MenuItem bookmarkItem = new MenuItem(contextMenu, SWT.PUSH);
        bookmarkItem.setText("Add Bookmark...");
        bookmarkItem.addListener(SWT.Selection, e -> {
            Commit commit = getSelection();
            // The dialog opens only with one commit selected; the name is trimmed.
            CommandDialog dialog = new CommandDialog("Add Bookmark", "Bookmark name:", "", false, this);
            if (commit != null && dialog.open(DialogMode.MODAL)) {
                queue.run((session, result, updater, progress, cancel) -> session.createBookmarkCommand().createBookmark(new BookmarkName(dialog.getText().trim()), commit.getNodeId(), result.getOptions(), cancel), new JobTitle("Add Bookmark"));
            }
        });
        items.add(bookmarkItem);
        // All commit items are enabled exactly when one commit is selected; the phase items are
        // reached through their cascade, which is in this list.
        contextMenu.addListener(SWT.Show, e -> items.forEach(item -> item.setEnabled(getSelection() != null)));
    }

    /** A menu item that runs the job on the selected commit. */
    private MenuItem addCommitItem(@NotNull Menu menu, @NotNull String text, @NotNull CommitJob job) {
        MenuItem item = new MenuItem(menu, SWT.PUSH);
        item.setText(text);
        item.addListener(SWT.Selection, e -> {
            Commit commit = getSelection();
            if (commit != null) {
                // The commit is captured at the click, so the job runs on it even if the selection
                // changes before the queue reaches it.
                queue.run((session, result, updater, progress, cancel) -> job.run(session, commit.getNodeId(), result.getOptions()), new JobTitle(text));
            }
        });
        return item;
    }

    /** A job on one commit. */
    private interface CommitJob {
        void run(@NotNull RepoSession session, @NotNull NodeId commit, @NotNull OutputHandler output);
    }

    private void loadLabels() {
        new RefLoadTask(model, sessions, this, this, options).load(CancelFlag.NONE);
    }

    /** Loads the branches and commits anew in the background (F5), then their labels. */
    @Override
    public void reload() {
        // A Git log reloads with its current search step kept, then reads its GitHub data again.
        if (gitLog != null) {
            loadGitLog(((SyncState) gitLog.getCurrentKey()).getStep(), true);
            gitHubData.onRepositoryChanged(gitHandle);
            return;
        }
        if (root == null) {
            return;
        }
        // Without a controller the window shows the table of a file's or directory's log.
        if (controller == null) {
            loadPathHistory();
            return;
        }
        // Clearing the selection and loading the labels run on the executor, not the GUI thread.
        executor.execute(() -> {
            new ClearSelectionAction(controller, options).clearSelection();
            loadLabels();
        });
    }

    /** The log's list is shown for the model: the title names what the log is of. */
    @Override
    public void update(Object logModel) {
        // Called with a BaseLogModel; the title names what the log covers.
        setTitle("Log - " + ((BaseLogModel) logModel).getTitle());
    }

    /** Shows the rows again with the labels loaded since. */
    @Override
    public void refresh() {
        // Labels may finish loading after the window closed.
        if (isDisposed()) {
            return;
        }
        commits.refreshView();
        commits.relayout();
    }

    @Override
    public void enter() {
        commits.setBusy(true);
    }

    @Override
    public void exit() {
        commits.setBusy(false);
    }

    @Override
    public void register(@NotNull HistoryNodeAction action) {
        actions.add(action);
    }

    @Nullable
    @Override
    public CommitRecord getCommitRecord(boolean anyOfMany) {
        if (commits == null) {
            return null;
        }
        List<ListNode> rows = commits.getRows();
        // With anyOfMany, the first of several rows; otherwise only a single selected row counts.
        // For 3 rows: the first row, or null; for none: null either way.
        return rows.size() == 1 || anyOfMany && !rows.isEmpty() ? (CommitRecord) rows.get(0) : null;
    }

    @NotNull
    @Override
    public HgRevisionLog getLog() {
        // Only for the repository's log, whose model loadLog sets.
        return ((RepoModelImpl) model.getCache()).log;
    }

    @Nullable
    @Override
    public Commit getSelection() {
        CommitRecord record = getCommitRecord(false);
        ChangesetInfo2 changeset = record != null ? record.getChangeset() : null;
        return changeset != null ? new Commit(changeset.getRevision(), changeset.getSummary()) : null;
    }

    /** The repository's log may be changed unless a merge or a rebase is under way in it. */
    @NotNull
    @Override
    public Permissions getPermissions() {
        // Checked anew on each call, opening and closing the repository each time; always false
        // for a file's or directory's log.
        return () -> {
            if (controller == null) {
                return false;
            }
            MercurialRepository repository = new DefaultRepositoryProvider().create(root);
            try {
                return !repository.isRebaseInProgress() && !repository.isMerging();
            } finally {
                repository.close();
            }
        };
    }

    // ---- the log of a file (across its renames) or a directory

    /** The log's path, relative to the repository root. */
    @NotNull
    private FilePath getPath() {
        // Needs a non-null root. For root /r and path /r/src/A.java: src/A.java.
        return FilePath.of(root.toPath().relativize(path.getAbsoluteFile().toPath()).toString());
    }

    private void loadPathHistory() {
        // Cleared so that a Refresh does not add the rows twice.
        fileCommits.removeAll();
        MercurialRepository repository = new DefaultRepositoryProvider().create(root);
        FilePath filePath = getPath();
        Map<Integer, List<String>> refs;
        List<ChangesetInfo2> changesets = new ArrayList<>();
        try {
            refs = loadRefs(repository);
            int last = repository.getLastRevision();
            // A negative last revision means an empty repository: the table stays empty. A file's
            // log follows its renames; a directory's walks the changelog from the last revision
            // back to 0.
            if (last >= 0 && path.isFile()) {
                new HgLogWalker(repository).walkFileHistory(filePath, null, changesets::add, ProgressCallback.NONE, CancelFlag.NONE);
            } else if (last >= 0) {
                new HgLogWalker(repository).walkChangelog(last, 0, filePath, changesets::add, null, ProgressCallback.NONE, CancelFlag.NONE);
            }
        } finally {
            repository.close();
        }
        DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
        for (ChangesetInfo2 changeset : changesets) {
            // A revision with no refs gets an empty labels column.
            List<String> labels = refs.getOrDefault(changeset.getRevisionIndex(), List.of());
            new TableItem(fileCommits, SWT.NONE).setText(new String[]{String.valueOf(changeset.getRevisionIndex()), String.join(", ", labels), changeset.getSummary(), changeset.getUser(), dateFormat.format(changeset.getDate())});
        }
        for (TableColumn column : fileCommits.getColumns()) {
            // Columns are sized to their contents after filling.
            column.pack();
        }
    }

    /** The labels of the branches' newest heads, the tags and the bookmarks, by revision index. */
    private static Map<Integer, List<String>> loadRefs(MercurialRepository repository) {
        // RefLoader fills untyped lists; each element is cast to its kind below.
        List branches = new ArrayList();
        List tags = new ArrayList();
        new RefLoader(repository).loadRefs(branches, tags);
        Map<Integer, List<String>> refs = new HashMap<>();
        // A cell's labels come in this order: branches, then tags, then bookmarks.
        for (Object branch : branches) {
            MergeRevisionChange ref = (MergeRevisionChange) branch;
            refs.computeIfAbsent(ref.getRevision(), key -> new ArrayList<>()).add(ref.getName().getValue());
        }
        for (Object tag : tags) {
            PriorityOption ref = (PriorityOption) tag;
            refs.computeIfAbsent(ref.getRevision(), key -> new ArrayList<>()).add(ref.getName().getValue());
        }
        for (Object bookmark : repository.getWorkingState().getBookmarks()) {
            Bookmark ref = (Bookmark) bookmark;
            // Bookmarks carry a revision id; it is turned into the index the map is keyed by.
            refs.computeIfAbsent(repository.getRevisionIndex(ref.getRevision()), key -> new ArrayList<>()).add(ref.getName().getValue());
        }
        return refs;
    }

    // ---- the log of a Git repository (GraphLoader), and its search

    @Nullable
    private GraphLoader gitLog;
    private CommitSearchModel gitSearch;
    private final SearchOptions gitSearchOptions = new SearchOptions(null);
    private boolean gitIgnoreCase = true;
    private final CancelFlag gitCancel = new CancelFlag();

    /** For a path in a Git working tree: the log of the repository (or of the path in it) over GraphLoader. */
    private boolean openGitLog() {
        // fileCommits is null for a Mercurial root's list; the Git log needs the table.
        if (VcsType.detect(path) != VcsType.GIT || fileCommits == null) {
            return false;
        }
        ReviewSnapshot snapshot = new ReviewSnapshot(path);
        File workTree = snapshot.getContext().getDirectory();
        // The snapshot is needed only for the work tree's directory.
        snapshot.close();
        RepoHandle handle = new RepoHandle(workTree);
        // The path is normalized and made relative to the work tree's root, the path the log is
        // filtered by.
        FilePath filePath = FilePath.of(handle.getRoot().toPath().relativize(path.getAbsoluteFile().toPath().normalize()).toString());
        gitLog = new GraphLoader(LogSource.of(handle, filePath), null, true, gitHub);
        gitSearch = new CommitSearchModel(gitLog);
        openGitHub(handle);
        // Closing the window sets the cancel flag; checkCancelled then throws to stop a load still
        // running.
        getShell().addListener(SWT.Dispose, event -> gitCancel.cancel());
        // This sets the table's menu, replacing Show in Log; the next two calls add to
        // fileCommits.getMenu(), so they must run after it.
        addGitHubCommentMenu(workTree);
        addPullRequestMenu(workTree);
        addGitHubPullRequestActions(workTree);
        addGitDetailsMenu();
        loadGitLog(null, false);
        return true;
    }

    /**
     * Loads the Git log in the background (all branches' commits; with a search's matcher, the commits it matches)
     * and shows it; the window keeps handling its events meanwhile.
     *
     * @param reload load anew as far back as before, keeping the commits no ref holds any more
     */
    private void loadGitLog(@Nullable SyncStep step, boolean reload) {
        GraphLoader loader = gitLog;
        StatusCallback statusText = new StatusCallback() {
            @Override
            public void onStatus(String text) {
                // The status is set on the GUI thread, and not after the window is disposed.
                GuiThread.syncExec(() -> {
                    if (!isDisposed()) {
                        status.setText(text);
                    }
                });
            }
        };
        // The commits the load starts from: every ref's commit and the resolved HEAD, each once.
        AbstractChildFinder tips = new AbstractChildFinder() {
            @Override
            public Collection childrenOf(Object cache) {
                SyncState state = (SyncState) cache;
                Set<NodeId> ids = new HashSet<>();
                // the refs read and those the plug-ins added (the fetched pull requests')
                for (Ref ref : state.refs.getLabels()) {
                    ids.add(ref.getCommitId());
                }
                if (state.resolvedHeadId != null) {
                    ids.add(state.resolvedHeadId);
                }
                return ids;
            }
        };
        AbstractChildFinder none = new AbstractChildFinder() {
            @Override
            public Collection childrenOf(Object cache) {
                return Collections.emptySet();
            }
        };
        SearchVisitor progress = new SearchVisitor() {
            @Override
            public boolean accept(GraphNode commit) {
                return true;
            }

            @Override
            public void checkCancelled() {
                if (gitCancel.isCancelled()) {
                    // Cancellation is seen by throwing from the walk.
                    throw new RefreshException();
                }
            }
        };
        // Cleared at once, so the old rows are not shown while loading.
        fileCommits.removeAll();
        if (runInBackground(() -> {
            loader.refresh(tips, none, none, SnapshotFactory.DEFAULT, !reload, new SyncOptions(step, false, false, false, false), statusText, gitCancel);
            new LoadGraphTask(progress, loader, SnapshotFactory.DEFAULT).run(statusText, gitCancel);
        })) {
            // Shown only when the load finished and the window is still open.
            showGitLog();
        }
    }

    /** Fills the table with the loaded commits, newest first, each with the refs pointing at it. */
    private void showGitLog() {
        SyncState state = (SyncState) gitLog.getCurrentKey();
        // Row i of the table is node i of the graph; selectedGitCommit and showGitDetails rely on
        // this to map a selected row back to its node.
        List<GraphNode> nodes = (List<GraphNode>) gitLog.compute((navigator, graph) -> graph.getNodes());
        DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
        fileCommits.removeAll();
        for (GraphNode node : nodes) {
            CommitInfo commit = ((LogNode) node).getCommit();
            if (commit == null) {
                // A node without a commit still gets a row, carrying only its label, so that rows
                // and nodes stay aligned by index.
                new TableItem(fileCommits, SWT.NONE).setText(new String[]{"", "", node.getLabel(), "", ""});
                continue;
            }
            List<String> labels = new ArrayList<>();
            for (RefName name : state.refs.getRefsAt(commit.getId())) {
                labels.add(gitLabel(name));
            }
            if (((LogNode) node).isStash()) {
                labels.add("stash");
            }
            // The hash is shortened to its first 7 characters.
            new TableItem(fileCommits, SWT.NONE).setText(new String[]{commit.getId().getHash().substring(0, 7), String.join(", ", labels),
                    ((NodeContent) commit).getSummary(), commit.getAuthorName(), dateFormat.format(commit.getDate())});
        }
        for (TableColumn column : fileCommits.getColumns()) {
            column.pack();
        }
        // "Found: n" while a search's step is in effect, else "Commits: n".
        status.setText((state.getStep() != null ? "Found: " : "Commits: ") + fileCommits.getItemCount());
        gitHubEvents.fire(new RepositoryChangeEvent(gitHandle));
    }

    /** For a Git log: the GitHub pull-request actions in the commits' menu ({@link PullRequestMenu}). */
    private void addPullRequestMenu(@NotNull File workTree) {
        PullRequestMenu pullRequests = new PullRequestMenu(workTree, this::getShell, new StatusOutput(), this::reload);
        // The commit id is read from the selected row when the menu asks for it.
        pullRequests.attach(fileCommits.getMenu(), () -> {
            LogCommitNode commit = selectedGitCommit(workTree);
            return commit != null ? commit.getCommitId() : null;
        });
        getShell().addListener(SWT.Dispose, event -> pullRequests.shutdown());
    }

    /** For a Git log: the Search menu (find commits by message, author, id..., and back to all commits). */
    private void addGitSearchMenu(@NotNull Menu bar) {
        // Only Git logs get a Search menu.
        if (VcsType.detect(path) != VcsType.GIT) {
            return;
        }
        MenuItem searchItem = new MenuItem(bar, SWT.CASCADE);
        searchItem.setText("&Search");
        Menu menu = new Menu(searchItem);
        searchItem.setMenu(menu);
        MenuItem find = new MenuItem(menu, SWT.PUSH);
        find.setText("&Find...\tCtrl+F");
        find.setAccelerator(SWT.MOD1 + 'F');
        find.addListener(SWT.Selection, event -> openGitSearch());
        MenuItem clear = new MenuItem(menu, SWT.PUSH);
        clear.setText("&Clear Search");
        clear.addListener(SWT.Selection, event -> loadGitLog(null, false));
        menu.addListener(SWT.Show, event -> {
            boolean ready = gitLog != null && gitLog.isLoaded() && gitSearch.isReady();
            find.setEnabled(ready);
            // Clear Search is enabled only while the shown log is a search's.
            clear.setEnabled(ready && ((SyncState) gitLog.getCurrentKey()).getStep() != null);
        });
    }

    /** The search dialog: the text, whether case matters, the fields to look in. */
    private void openGitSearch() {
        // Checked again here because the Ctrl+F accelerator bypasses the menu's Show listener.
        if (gitLog == null || !gitLog.isLoaded() || !gitSearch.isReady()) {
            return;
        }
        Shell dialog = new Shell(getShell(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL | SWT.RESIZE);
        dialog.setText("Search");
        dialog.setLayout(new GridLayout(3, true));
        Text text = new Text(dialog, SWT.BORDER | SWT.SINGLE);
        text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
        Button ignoreCase = new Button(dialog, SWT.CHECK);
        ignoreCase.setText("Ignore case");
        ignoreCase.setSelection(gitIgnoreCase);
        ignoreCase.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
        SearchTree tree = new SearchTree(dialog);
        tree.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));
        gitSearch.attach(tree, gitSearchOptions);
        Button search = new Button(dialog, SWT.PUSH);
        search.setText("Search");
        Button reset = new Button(dialog, SWT.PUSH);
        reset.setText("Reset");
        reset.addListener(SWT.Selection, event -> gitSearch.clear());
        Button cancel = new Button(dialog, SWT.PUSH);
        cancel.setText("Cancel");
        cancel.addListener(SWT.Selection, event -> dialog.dispose());
        search.addListener(SWT.Selection, event -> {
            // An empty text does nothing; the dialog stays open.
            if (text.getText().isEmpty()) {
                return;
            }
            gitIgnoreCase = ignoreCase.getSelection();
            try {
                // the model keeps its matcher for the same text: forget it, as the fields may have changed
                gitSearch.setPattern(null, gitIgnoreCase, gitSearchOptions);
                gitSearch.setPattern(text.getText(), gitIgnoreCase, gitSearchOptions);
            } catch (IllegalArgumentException e) {
                status.setText(e.getMessage());
                return;
            }
            // The matcher is read before the dialog closes, then used as the step of a fresh load.
            SyncStep step = gitSearch.getMatcher();
            dialog.dispose();
            loadGitLog(step, false);
        });
        dialog.setDefaultButton(search);
        dialog.pack();
        dialog.open();
    }

    // ---- the selected commit's details with links for bug numbers; revealing a commit (Show in Log)

    private CommitInfoView details;
    private BugLinkParser bugLinks;

    /**
     * Below the repository's commit list, the selected commit's details (CommitInfoView): the bug numbers in its
     * message are links (BugLinkParser, with the bug trackers of the repository's configuration); clicking one opens
     * it in the browser.
     */
    private void createDetails(@NotNull Composite content) {
        // The commit list moves into the sash, above the details, weighted 3 to 1.
        SashForm sash = new SashForm(content, SWT.VERTICAL);
        commits.getControl().setParent(sash);
        details = new CommitInfoView(sash, new UiContext());
        sash.setWeights(3, 1);
        MercurialRepository repository = new DefaultRepositoryProvider().create(root);
        try {
            // The bug trackers are read once from the configuration; the repository is closed
            // afterwards.
            bugLinks = new BugLinkParser(BugTrackerSettings.fromConfiguration(repository.getRepository().getConfiguration()));
        } finally {
            repository.close();
        }
        commits.addChangeHandler(this::showDetails);
        new TextStyler().finish(details.messageText);
        details.messageText.addListener(SWT.MouseUp, event -> {
            // Only a left click opens a link.
            String url = event.button == 1 ? TextLinks.getLinkAt(details.messageText, event.x, event.y) : null;
            if (url != null) {
                OpenUrlAction.open(url, "Open Link", this);
            }
        });
    }

    /** Shows the details of the one selected commit (none for no or several selected commits). */
    private void showDetails() {
        CommitRecord record = getCommitRecord(false);
        ChangesetInfo2 changeset = record != null ? record.getChangeset() : null;
        // No or several selected commits clear the details.
        if (changeset == null) {
            details.show("", "");
            return;
        }
        TextStyler message = new TextStyler();
        bugLinks.linkifyText(changeset.getComment().trim(), new LinkSink() {
            @Override
            public void appendText(@NotNull String text) {
                message.appendText(text);
            }

            @Override
            public void appendLink(@NotNull String text, @NotNull String url) {
                message.appendAction(text, url);
            }
        });
        DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
        // The header reads index:id, then the user, then the date.
        details.show(changeset.getRevisionIndex() + ":" + changeset.getRevision() + "\n" + changeset.getUser() + "\n"
                + dateFormat.format(changeset.getDate()), message.getText());
        details.messageText.setStyleRanges(message.styleRangesFor(details.messageText));
    }

    /** Selects the commit in the repository's log, loading the log as far as it (RevealCommitAction). */
    void reveal(@NotNull NodeId commit) {
        if (controller != null) {
            new RevealCommitAction(controller, executor, this).reveal(new Request(commit, ExtendMode.SET, null));
        }
    }

    /** Opens the log of the repository and selects the commit in it: the blame window's and the file log's Show in Log. */
    static void showInLog(@NotNull File repositoryRoot, @NotNull NodeId commit) {
        LogWindow window = new LogWindow(repositoryRoot);
        // reveal does nothing while controller is null, and controller is set only by loadLog from
        // afterOpen, so the window must be opened first.
        window.open();
        window.reveal(commit);
    }

    /** The file log's context menu: Show in Log, for the selected commit. */
    private void createShowInLogMenu() {
        // Outside a repository there is nothing to show in the log.
        if (root == null) {
            return;
        }
        Menu menu = new Menu(fileCommits);
        MenuItem showInLog = new MenuItem(menu, SWT.PUSH);
        showInLog.setText("Show in Log");
        showInLog.addListener(SWT.Selection, event -> {
            int index = fileCommits.getSelectionIndex();
            if (index < 0) {
                return;
            }
            MercurialRepository repository = new DefaultRepositoryProvider().create(root);
            NodeId commit;
            try {
                // Column 0 holds the revision index written by loadPathHistory; it is parsed back
                // to find the commit.
                commit = repository.getChangesetInfo(Integer.parseInt(fileCommits.getItem(index).getText(0))).getRevision();
            } finally {
                repository.close();
            }
            showInLog(root, commit);
        });
        menu.addListener(SWT.Show, event -> showInLog.setEnabled(fileCommits.getSelectionIndex() >= 0));
        fileCommits.setMenu(menu);
    }

    // ---- GitHub comments on the commits of a Git log

    /** The commits' menu: Add GitHub Comment on the selected commit (on a fetched pull request's commit: on the pull request). */
    private void addGitHubCommentMenu(@NotNull File workTree) {
        TreeActionContext repository = new TreeActionContext(new RepoHandle(workTree));
        GitHubCommentActions gitHub = new GitHubCommentActions(new GitProjectServices(this), gitHubJobs.getRunner(), repository);
        Menu menu = new Menu(fileCommits);
        MenuItem add = new MenuItem(menu, SWT.PUSH);
        add.setText("Add GitHub Comment...");
        // Enabled only for a row holding a commit in a repository on GitHub.
        menu.addListener(SWT.Show, event -> add.setEnabled(selectedGitCommit(workTree) != null && GitHubSupport.isGitHubRepository(repository, gitHub.context)));
        add.addListener(SWT.Selection, event -> {
            LogCommitNode commit = selectedGitCommit(workTree);
            GitHubAccount account = GitHubSupport.getAccount();
            // Without a GitHub account nothing happens.
            if (commit != null && account != null) {
                new AddGitHubCommentAction(gitHub, "Add GitHub Comment", GitHubSupport.findRepositories(workTree, account.getWebHost()), repository, commit).execute();
            }
        });
        fileCommits.setMenu(menu);
    }

    /** The commit of the selected row of the Git log with its pull request's ref if it is a fetched pull request's; null if none. */
    @Nullable
    private LogCommitNode selectedGitCommit(@NotNull File workTree) {
        int index = fileCommits.getSelectionIndex();
        // Null when nothing is selected or the log is not loaded yet.
        if (index < 0 || gitLog == null || !gitLog.isLoaded()) {
            return null;
        }
        List<GraphNode> nodes = (List<GraphNode>) gitLog.compute((navigator, graph) -> graph.getNodes());
        // A row past the nodes, or one without a commit, has nothing to comment on.
        if (index >= nodes.size() || ((LogNode) nodes.get(index)).getCommit() == null) {
            return null;
        }
        GraphNode node = nodes.get(index);
        ReviewSnapshot snapshot = new ReviewSnapshot(workTree);
        try {
            for (RefLink pullRequest : PullRequestParser.entriesOf(snapshot)) {
                // The first fetched pull request whose ref points at the node supplies its ref.
                if (pullRequest.getNodeId().equals(node.getKey())) {
                    return new LogCommitNode(node, new PullRequestRef(pullRequest.getName(), pullRequest.getNodeId()));
                }
            }
        } finally {
            snapshot.close();
        }
        return new LogCommitNode(node, null);
    }

    // ---- the GitHub pull requests and comments of a Git repository whose remote is on GitHub

    private static final CommitTableModel GIT_FORMATS = () -> new CommitTableModel.Formats(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT));
    /** The pull requests and comments read from GitHub; it labels the commits of fetched pull requests in the log. */
    private final PullRequestSupport gitHub = new PullRequestSupport();
    private final RepositoryEvents gitHubEvents = new RepositoryEvents();
    private GitHubDataCacheImpl gitHubData;
    private GitProjectServices gitHubServices;
    private JobContext gitHubJobs;
    private RepoHandle gitHandle;
    /** The selected commit's pull requests. */
    @Nullable
    private StyledText gitDetails;

    /** For a Git log: the details of the selected commit below the commits. */
    @Nullable
    private StyledText createGitDetails(@NotNull Composite content) {
        if (VcsType.detect(path) != VcsType.GIT) {
            return null;
        }
        ((FillLayout) content.getLayout()).type = SWT.VERTICAL;
        return new StyledText(content, SWT.MULTI | SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL);
    }

    /**
     * The GitHub data of the log's repository is read in the background when the log first shows (and on Refresh);
     * the log shows it when it has been read.
     */
    private void openGitHub(@NotNull RepoHandle handle) {
        gitHandle = handle;
        gitHubServices = new GitProjectServices(this);
        gitHubData = new GitHubDataCacheImpl(gitHubServices, gitHubEvents, new TreeActionContext(handle), gitHub, this::showGitHub);
        // The listener may fire on another thread; showGitHub runs on the GUI thread.
        gitHub.addListener(source -> GuiThread.asyncExec(this::showGitHub));
        fileCommits.addListener(SWT.Selection, event -> showGitDetails());
        gitHubJobs = new JobContext("GitHub", new StatusOutput(), new TaskRunner(handle.getRoot(), this, new StatusOutput(), this::reload), this::getShell);
        // The GitHub job runner stops when the window closes.
        getShell().addListener(SWT.Dispose, event -> gitHubJobs.getRunner().shutdown());
    }

    /**
     * The comments view of the log's GitHub data (GitHubCommentsProvider); null without a GitHub account. Its jobs
     * run on the window's queue of GitHub jobs; the log is loaded again after each.
     */
    @Nullable
    private GitHubCommentsProvider gitHubComments() {
        GitHubAccount account = GitHubSupport.getAccount();
        // Built anew on each call, with the account current at that time.
        return account != null ? new GitHubCommentsProvider(gitHub, gitLog, gitHubServices, gitHubJobs, account, new SessionContext(gitHubServices)) : null;
    }

    /** The commits' menu: the actions on the fetched pull request of the selected commit, in a submenu. */
    private void addGitHubPullRequestActions(@NotNull File workTree) {
        Menu menu = fileCommits.getMenu();
        MenuItem cascade = new MenuItem(menu, SWT.CASCADE);
        cascade.setText("GitHub &Pull Request");
        Menu actions = new Menu(cascade);
        cascade.setMenu(actions);
        menu.addListener(SWT.Show, event -> {
            GitHubCommentsProvider comments = gitHubComments();
            LogCommitNode commit = selectedGitCommit(workTree);
            // Actions are offered only with an account and a selected commit; otherwise the list
            // is empty and the cascade is disabled.
            List offered = comments != null && commit != null ? comments.getAuthorActions(commit) : null;
            ContextMenu items = new ContextMenu(actions);
            for (Object action : offered != null ? offered : List.of()) {
                items.addAction((AbstractOperation) action);
            }
            cascade.setEnabled(actions.getItemCount() > 0);
        });
    }

    private void showGitHub() {
        // gitLog is set before openGitHub wires up this callback.
        if (!isDisposed() && gitLog.isLoaded()) {
            showGitLog();
            showGitDetails();
        }
    }

    /** A ref's label; a fetched pull request's: its number and what it is, once read from GitHub. */
    @NotNull
    private String gitLabel(@NotNull RefName name) {
        // A ref that is not a fetched pull request's shows its short name.
        PullRequestParser pullRequest = PullRequestSupport.findPullRequestByRef(gitHub, name);
        if (pullRequest == null) {
            return name.getShortName();
        }
        RichTextWriter label = new RichTextWriter();
        new SyncEntryRenderer(pullRequest, new MarkdownRenderer(MarkdownOptions.DEFAULT)).renderLabelled(Prefix.NONE, label, GIT_FORMATS);
        return label.getText();
    }

    /** Writes the comments ({@link ListEntry}s): who commented when, the text, where; the lines' with their file and line. */
    private void writeComments(@NotNull List entries, @NotNull RichTextWriter details) {
        for (Object entry : entries) {
            // A group is flattened into its comments; a single entry is written as a list of one.
            for (Object comment : entry instanceof CommentGroup ? ((CommentGroup) entry).getComments() : List.of(entry)) {
                int start = details.getOffset();
                if (comment instanceof CommentItem) {
                    details.appendBold(((CommentItem) comment).getComment().getPath() + ":" + (((CommentItem) comment).getLine() + 1) + " ");
                }
                ((CommentEntry) comment).writeSummary(details, GIT_FORMATS.getFormats().getDateFormat());
                details.appendLineBreaks(1);
                ((CommentEntry) comment).writeBody(details);
                details.appendLineBreaks(1);
                ((CommentEntry) comment).writeFooter(details);
                details.appendLineBreaks(2);
                if (comment instanceof CommentItem) {
                    // Only line comments become places; -1 because such a place has no changes
                    // line of its own.
                    gitDetailsPlaces.add(new DetailsPlace(start, details.getOffset(), comment, -1));
                }
            }
        }
    }

    /**
     * What is at a part of the details, from offset start to end: a line comment ({@link CommentItem}), or the line
     * (from 0) of a file of the commit's changes ({@link ThreadSelection}).
     */
    private record DetailsPlace(int start, int end, @NotNull Object item, int line) {
    }

    private final List<DetailsPlace> gitDetailsPlaces = new ArrayList<>();

    /**
     * Writes the commit's changes against its first parent, each line of the new file followed by its line comments
     * (those of the comments view).
     */
    private void writeChanges(@NotNull CommitInfo commit, @Nullable GitHubCommentsProvider comments, @NotNull RichTextWriter details) {
        List parents = commit.getParents();
        List<Object[]> lines = new ArrayList<>();
        byte[] patch;
        ReviewSnapshot snapshot = new ReviewSnapshot(gitHandle.getRoot());
        try {
            // Against the first parent; a commit without parents is diffed against null.
            patch = snapshot.getPatchSource().getPatch(commit.getId(), parents.isEmpty() ? null : (NodeId) parents.get(0));
            new GitPatchParser((file, position, oldLine, newLine, text) -> lines.add(new Object[]{file, newLine - 1})).parse(new ByteArrayInputStream(patch));
        } catch (IOException e) {
            details.append(e.getMessage());
            return;
        } finally {
            snapshot.close();
        }
        // the lines GitPatchParser reports, in their order: those of a hunk below its header
        boolean inHunk = false;
        int next = 0;
        for (String line : new String(patch, StandardCharsets.UTF_8).split("\n")) {
            int start = details.getOffset();
            // A hunk starts at an "@@" header and lasts until the next "diff " line, which ends it
            // even though it follows one.
            inHunk = !line.startsWith("diff ") && (inHunk || line.startsWith("@@"));
            boolean inNewFile = inHunk && (line.startsWith("+") || line.startsWith(" "));
            // Added lines are green, removed lines red; lines outside hunks stay plain.
            details.appendStyled(line, inNewFile && line.startsWith("+") ? SWT.COLOR_DARK_GREEN : inHunk && line.startsWith("-") ? SWT.COLOR_DARK_RED : SWT.NONE);
            details.appendLineBreaks(1);
            // Every hunk line below its header uses up one entry the parser reported, in the same
            // order, so this walk and GitPatchParser must agree on which lines belong to hunks.
            Object[] at = inHunk && !line.startsWith("@@") ? lines.get(next++) : null;
            if (inNewFile) {
                ThreadSelection file = new ThreadSelection(commit.getId(), (FilePath) at[0]);
                gitDetailsPlaces.add(new DetailsPlace(start, details.getOffset(), file, (Integer) at[1]));
                for (Object comment : comments != null && comments.isConnected() ? comments.getThreadComments(file) : List.of()) {
                    // Only comments on the same line, counting from 0, follow it.
                    if (((CommentItem) comment).getLine() == (Integer) at[1]) {
                        writeComments(List.of(comment), details);
                    }
                }
            }
        }
    }

    /**
     * The details' context menu, at the place clicked: on a line comment Edit Comment and Delete Comment, on a line of
     * the commit's changes Add GitHub Comment (GitHubCommentsProvider's item and add actions).
     */
    private void addGitDetailsMenu() {
        Menu menu = new Menu(gitDetails);
        gitDetails.setMenu(menu);
        gitDetails.addListener(SWT.MenuDetect, event -> {
            // From the keyboard the caret's offset is used; from the mouse, the start of the
            // clicked line, which lies within that line's place.
            int offset = event.detail == SWT.MENU_KEYBOARD ? gitDetails.getCaretOffset()
                    : gitDetails.getOffsetAtLine(gitDetails.getLineIndex(gitDetails.toControl(event.x, event.y).y));
            ActionMenu actions = new ActionMenu(menu);
            GitHubCommentsProvider comments = gitHubComments();
            for (DetailsPlace place : gitDetailsPlaces) {
                // The first place containing the offset decides the actions; a place is built only
                // with a comments view.
                if (comments != null && place.start() <= offset && offset < place.end()) {
                    if (place.item() instanceof CommentItem) {
                        comments.buildItemActions((CommentItem) place.item(), actions);
                    } else {
                        comments.buildAddActions(place.item(), place.line(), actions);
                    }
                    break;
                }
            }
            // No menu is shown when no action applies.
            event.doit = menu.getItemCount() > 0;
        });
    }

    /** Shows the details of the fetched pull requests at the selected commit, its GitHub comments and its web page, then its changes. */
    private void showGitDetails() {
        int index = fileCommits.getSelectionIndex();
        // The selected row's index is the node's index; a row outside the nodes shows no details.
        List<GraphNode> nodes = (List<GraphNode>) gitLog.compute((navigator, graph) -> graph.getNodes());
        CommitInfo commit = index >= 0 && index < nodes.size() ? ((LogNode) nodes.get(index)).getCommit() : null;
        RichTextWriter details = new RichTextWriter();
        // The places are offsets into the text written below, so the old ones are dropped first.
        gitDetailsPlaces.clear();
        if (commit != null) {
            for (RefName name : ((SyncState) gitLog.getCurrentKey()).refs.getRefsAt(commit.getId())) {
                PullRequestParser pullRequest = PullRequestSupport.findPullRequestByRef(gitHub, name);
                if (pullRequest != null) {
                    new SyncEntryRenderer(pullRequest, new MarkdownRenderer(MarkdownOptions.DEFAULT)).renderDetails(details, GIT_FORMATS);
                    details.appendLineBreaks(2);
                }
            }
            GitHubCommentsProvider comments = gitHubComments();
            // Comments and the commit's web address are written only while the comments view is
            // connected.
            if (comments != null && comments.isConnected()) {
                writeComments(comments.getNodeComments(commit.getId()), details);
                String url = comments.getCommitUrl(commit.getId());
                if (url != null) {
                    details.append(url);
                    details.appendLineBreaks(2);
                }
            }
            writeChanges(commit, comments, details);
        }
        gitDetails.setText(details.getText());
        gitDetails.setStyleRanges(details.getStyleRanges(gitDetails.getDisplay()));
    }

    /** Shows hg's output of the jobs in the status bar. */
    private final class StatusOutput implements OutputHandler {
        @Override
        public void onOutput(@NotNull String line) {
            // Output may arrive off the GUI thread; it is shown there, and not after the window
            // closes.
            GuiThread.asyncExec(() -> {
                if (!isDisposed()) {
                    status.setText(line);
                }
            });
        }

        @Override
        public void onMessage(@NotNull String line) {
            onOutput(line);
        }

        @Override
        public void handleExitCodeOne() {
            // Exit code 1 is only reported in the status bar, unlike a merge's.
            onOutput("hg exited with code 1.");
        }
    }
}
