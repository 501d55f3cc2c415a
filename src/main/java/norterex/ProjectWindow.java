package norterex;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.tmatesoft.hg.repo.HgMergeState;

import com.miratra.common.gui.GuiResources;
import com.miratra.common.gui.ViewLayoutConfig;
import com.miratra.q.gui.GuiThread;
import com.miratra.q.gui.Badge;
import com.miratra.q.gui.CellWriter;
import com.miratra.shared.gui.ContextMenu;
import com.miratra.shared.gui.RenderContext;

/**
 * The project window of a repository: its branches, the working copy's changed files, the changes of the selected
 * file and the output of what the window did.
 */
public final class ProjectWindow extends AbstractFrame implements ProgressMonitor {

    /**
     * Maps each state string scanWorkingCopy produces to the entry's change type. Untracked ? is
     * given ADDED like A, so every row gets a type.
     */
    private static final Map<String, StatusType> STATUS_TYPES = Map.of("A", StatusType.ADDED, "R", StatusType.REMOVED, "M", StatusType.MODIFIED, "!", StatusType.MISSING, "?", StatusType.ADDED);

    private final File root;
    private final ColorSettings colorSettings = settings().getColorSettings();
    private final StyleColors styleColors = settings().getStyleColors();
    private final SettingsHolder settingsHolder = new SettingsHolder(colorSettings, styleColors);
    private final BranchesModel branchesModel = BranchesModel.create(settingsHolder, this::loadBranchItems, true, true);
    private MercurialRepository repository;
    private Table files;
    private final ChangesTreeModel changesModel = new ChangesTreeModel();
    private PreviewContext previewContext;
    private ChangesTree changes;
    private Text output;
    private final GuiResources resources = new GuiResources();
    private final List<MenuAction> branchActions = new ArrayList<>();
    private TreeActionContext actionContext;
    private OperationQueue queue;
    private RepoNode repoNode;
    private PushAction2 push;
    private Tree branchTree;
    private UnshelveMenuAction unshelve;
    private RepoTreeNode statusNode;
    private DiscardAction discard;
    /** The Git repository the window shows (its Git form); null for a Mercurial one. */
    @Nullable
    private ReviewSnapshot git;
    private Tree directories;
    /** The directory the files view is narrowed to (the directories view's selection). */
    private FilePath directory = FilePath.ROOT;
    private boolean narrowing;
    private Table outgoing;
    private int outgoingRequests;

    public ProjectWindow(@NotNull File root) {
        super(null);
        this.root = root;
        setTitle(root.getName() + " - " + root.getParent());
    }

    @NotNull
    @Override
    protected Composite createContentArea(@NotNull Composite parent) {
        ColumnLayoutPanel panel = new ColumnLayoutPanel(parent, new ViewLayoutConfig(false));
        File repositoryRoot = MercurialRepository.findRoot(root);
        if (repositoryRoot != null) {
            branchesModel.refresh(new RepoPath(repositoryRoot));
            new BranchPanel(panel.getView("branches"), branchesModel, settingsHolder);
            // The cast relies on the branches view's first child being the Tree, so it runs after
            // BranchPanel is built on that view.
            createBranchActions(new RepoHandle(repositoryRoot), (Tree) panel.getView("branches").getChildren()[0]);
        } else if (VcsType.detect(root) == VcsType.GIT) {
            openGit(panel);
            // In the Git form queue, push and statusNode stay null; the menus check them before
            // adding their items.
            addFlowActions();
        }
        files = new Table(panel.getView("files"), SWT.SINGLE | SWT.FULL_SELECTION);
        files.setHeaderVisible(true);
        new TableColumn(files, SWT.LEFT).setText("State");
        new TableColumn(files, SWT.LEFT).setText("Path");
        files.addListener(SWT.Selection, event -> showChanges());
        previewContext = new PreviewContext(panel.getView("changes"));
        changes = new ChangesTree(previewContext, new CompareController(), new GlobalEvents(), new DiffOptions(settings().getMergeSettings().getSettings().isIgnoreWhitespace()));
        changes.setModel(changesModel, createSessionFactory(), createCodecs(), new UndoRegistry());
        output = new Text(panel.getView("output"), SWT.MULTI | SWT.READ_ONLY | SWT.V_SCROLL);
        createDirectoriesAndOutgoingViews(panel);
        return panel.getComposite();
    }

    @Override
    protected void fillToolBar(@NotNull Shell shell) {
        Menu bar = new Menu(shell, SWT.BAR);
        Menu repositoryMenu = addMenu(bar, "&Repository");
        addItem(repositoryMenu, "&Refresh", 0, this::refresh);
        // push, queue and statusNode exist only when createContentArea found a Mercurial
        // repository. This method also uses files, so createContentArea must have run first.
        if (push != null) {
            addItem(repositoryMenu, "&Push...", 0, () -> {
                repoNode.refresh(actionContext.getItem().getBranchItem());
                if (push.isEnabled()) {
                    // repoNode is refreshed with the current branch item first, so isEnabled
                    // reflects it. The reachability check runs only then, and a false result stops
                    // the push.
                    if (!isPushRemoteReachable()) return;
                    Operations.execute(push);
                }
            });
        }
        addItem(repositoryMenu, "Cl&one...", 0, () -> cloneRepository(shell));
        TaskQueueImpl logQueue = new TaskQueueImpl();
        SelectionOpener openLog = new SelectionOpener(new ChangesSelection(root, files, 1), new LogOpener(createSessionFactory(), logQueue, this::getShell));
        Menu filesMenu = new Menu(files);
        addItem(repositoryMenu, "&Log\tF5", openLog.getKeyStroke(), openLog::execute);
        addItem(filesMenu, "&Log\tF5", openLog.getKeyStroke(), openLog::execute);
        if (queue != null) {
            addItem(filesMenu, "&Discard...", 0, () -> Operations.execute(discard));
            // Index 1 is Discard because Log was added at index 0 just above; an item added before
            // it would shift the index.
            filesMenu.addListener(SWT.Show, event -> filesMenu.getItem(1).setEnabled(discard.isEnabled()));
        }
        addCompareItems(filesMenu);
        files.setMenu(filesMenu);
        addCommandItems(repositoryMenu, filesMenu, shell);
        addItem(repositoryMenu, "&Close", 0, shell::close);
        Menu branchMenu = addMenu(bar, "&Branch");
        branchMenu.addListener(SWT.Show, event -> fillBranchMenu(branchMenu));
        Menu editMenu = addMenu(bar, "&Edit");
        addItem(editMenu, "&Preferences...", 0, () -> openPreferences(shell));
        Menu helpMenu = addMenu(bar, "&Help");
        AbstractOperation website = OpenWebsiteAction.create(this);
        addItem(helpMenu, website.getTitle(), 0, () -> Operations.execute(website));
        addLicenseAndUpdateItems(helpMenu);
        shell.setMenuBar(bar);
    }

    /** The status bar: the application's notifications, a click opens their popup. */
    @Nullable
    @Override
    protected org.eclipse.swt.widgets.Control createStatusBar(@NotNull Shell shell) {
        StatusBar status = new StatusBar(shell);
        NotificationManager notifications = StartupContext.getCurrent().getNotificationManager();
        NotificationHandle handle = notifications.createHandle(root.getPath());
        new StatusBarInstaller(notifications, handle, new NotificationIcons(resources.get("notifications", 52))).install(status);
        // The notification handle lives exactly as long as the shell.
        shell.addListener(SWT.Dispose, event -> handle.dispose());
        return status.getControl();
    }

    @Override
    protected void disposeFrame() {
        // The job queue is shut down first, then the repositories are closed.
        if (queue != null) {
            queue.shutdown();
        }
        if (repository != null) {
            repository.close();
        }
        if (git != null) {
            git.close();
        }
    }

    @Override
    protected void afterOpen(@NotNull Shell shell) {
        // The first load happens once the shell is open.
        refresh();
    }

    void refresh() {
        // Emptied first in both forms; refreshGit fills it for the Git form.
        files.removeAll();
        if (git != null) {
            refreshGit();
            return;
        }
        File repositoryRoot = MercurialRepository.findRoot(root);
        if (repositoryRoot == null) {
            // Outside a repository the model is emptied too, so it matches the empty table.
            changesModel.setItems(List.of());
            log(root + " is not in a Mercurial repository.");
            return;
        }
        // Every refresh closes the previous repository before a new one replaces it.
        if (repository != null) {
            repository.close();
        }
        repository = new DefaultRepositoryProvider().create(repositoryRoot);
        if (statusNode != null) {
            new ChangeStatusUpdater(repository, statusNode.getStatus()).updateStatus(List.of(repositoryRoot), FilterMode.RECURSIVE, true);
        }
        try {
            branchesModel.refreshFrom(new RepoPath(repositoryRoot), true);
            refreshDirectoriesAndOutgoing(repositoryRoot);
            List<ChangeEntry> changeEntries = new ArrayList<>();
            for (Map.Entry<FilePath, String> entry : scanWorkingCopy().entrySet()) {
                new TableItem(files, SWT.NONE).setText(new String[]{entry.getValue(), entry.getKey().getPath()});
                changeEntries.add(new ChangeEntry(new RepoHandle(repositoryRoot), entry.getKey(), STATUS_TYPES.get(entry.getValue())));
            }
            // Runs before setItems so the model ends up with exactly the rows the table keeps.
            // showChanges and selectedFiles look entries up by table row index.
            narrowToDirectory(changeEntries);
            changesModel.setItems(changeEntries);
            for (TableColumn column : files.getColumns()) {
                column.pack();
            }
            TreeState state = branchesModel.getTreeState();
            if (actionContext != null) {
                actionContext.select(state, List.of());
            }
            // The file count is taken after narrowing to the selected directory.
            log("Refreshed " + repositoryRoot + ": " + state.getBranches().size() + " branches, " + state.getTags().size() + " tags, " + state.getShelves().size() + " shelves, " + files.getItemCount() + " changed files.");
        } catch (RuntimeException e) {
            log("Refreshing " + repositoryRoot + " failed: " + e);
        }
    }

    /** The branches (the working copy's one marked), tags and shelves of the repository, for the branches model. */
    private StatusLists loadBranchItems(@NotNull RepoPath path) {
        // In the Git form the Git lists take the place of the hg ones.
        if (git != null) {
            return loadGitBranchItems();
        }
        List branchRefs = new ArrayList();
        List tagRefs = new ArrayList();
        new RefLoader(repository).loadRefs(branchRefs, tagRefs);
        String currentBranch = repository.getBranch().getValue();
        List<BranchItem> items = new ArrayList<>();
        for (Object ref : branchRefs) {
            MergeRevisionChange branch = (MergeRevisionChange) ref;
            // The working copy's branch is marked current by comparing names.
            items.add(new BranchItem(branch, branch.getName().getValue().equals(currentBranch), false, repository.getChangesetInfo(branch.getRevision())));
        }
        for (Object ref : tagRefs) {
            PriorityOption tag = (PriorityOption) ref;
            items.add(new BranchItem(tag, false, false, repository.getChangesetInfo(tag.getRevision())));
        }
        List<ShelvedItem> shelves = new ArrayList<>();
        // listShelves only reads the repository's shelf files and runs no hg command: it needs no executor
        for (Object shelf : new ShelveCommand(new RepoHandle(path.getFile()), null, path.getFile()).listShelves()) {
            shelves.add(new ShelfItem((ShelfInfo) shelf));
        }
        return new StatusLists(items, shelves);
    }

    /**
     * The working copy's changed files by path, each with its state (A, R, M or ! for missing): a file whose size
     * and time match its dirstate record is unchanged, else its content is compared with the parent revision's.
     * The untracked files hg status lists (not the ignored ones) are there too, as ?.
     */
    private Map<FilePath, String> scanWorkingCopy() {
        // A TreeMap, so the table rows and the entries refresh builds from them come out in
        // FilePath order.
        Map<FilePath, String> result = new TreeMap<>();
        Map statuses = WorkingCopyStatusMap.of(repository).getStatuses();
        for (Object key : statuses.keySet()) {
            FilePath path = (FilePath) key;
            DirstateEntry entry = (DirstateEntry) statuses.get(key);
            EntryState state = entry.getState();
            File file = new File(repository.getDirectory(), path.getPath());
            // ADDED and REMOVED are checked before the file's existence, so a removed file that is
            // gone from disk shows R, not !.
            if (state == EntryState.ADDED) {
                result.put(path, "A");
            } else if (state == EntryState.REMOVED) {
                result.put(path, "R");
            } else if (!file.isFile()) {
                result.put(path, "!");
            } else if (!DirstateEntry.sameEntry(entry, new DirstateEntry(state, (int) (file.lastModified() / 1000), (int) file.length())) && !Arrays.equals(readParent(path), readFile(file))) {
                result.put(path, "M");
            }
        }
        // Unknown files are put last, so for a path already listed, ? replaces the dirstate state.
        // This runs hg on the calling thread through the inline executor.
        for (FilePath path : new HgStatusCommand(new RepoHandle(repository.getDirectory()), createExecutor(), repository.getDirectory()).getUnknownFiles()) {
            result.put(path, "?");
        }
        return result;
    }

    private void showChanges() {
        int index = files.getSelectionIndex();
        if (index < 0 || git != null) {
            return;
        }
        // The table row index is also the model index. That holds because refresh adds rows and
        // entries in one order and narrows both alike.
        ChangeEntry entry = changesModel.getAllItems().get(index);
        changesModel.select(entry);
        changes.select(entry, NavigationMode.TO_FIRST_CHANGE);
    }

    /**
     * Opens the sessions the changes view reads the parent revision with (the hg4j stand-in) and the jobs of the
     * branch actions run hg in (the hg of Preferences).
     */
    private RepoSessionOpener createSessionFactory() {
        return new RepoSessionOpener(createExecutor(), new DefaultRepositoryProvider());
    }

    /**
     * The hg of the windows' jobs: the executable Preferences names when each command starts, in {@link PlainEnvironment}
     * (askpass, the SSH client chosen, HGPLAIN, HGEDITOR).
     */
    static HgExecutor createExecutor() {
        // Runs each task on the caller's thread: execute and submit both return only after the
        // task has ended, so hg commands started here block their caller. A task's exception is
        // kept in the returned FutureTask; submit does not throw it.
        ExecutorConfig inline = new ExecutorConfig() {
            @Override
            public void execute(@NotNull Runnable task) {
                task.run();
            }

            @NotNull
            @Override
            public Future<?> submit(@NotNull Runnable task) {
                FutureTask<?> future = new FutureTask<>(task, null);
                future.run();
                return future;
            }
        };
        // The environment is built per command for that command's directory. A cancelled
        // credentials prompt is only logged.
        return new HgExecutor(null, inline, (dir, executor, env) -> new PlainEnvironment(CredentialStore.getInstance().createInjector(dir, "default", () -> LoggerFactory.getLogger("norterex.askpass").info("credentials prompt cancelled"))), ExecutionHook.DEFAULT) {
            // Read on every call, so an executable changed in Preferences applies to the next
            // command without a new executor.
            @Override
            public File getExecutable() {
                return settings().getExecutables().getHgSettings().getExecutable();
            }
        };
    }

    /**
     * Asks for the repository to clone, a URL or path (the combo offers the last cloned URLs), and the directory to
     * clone into (the last project directory); records both and clones.
     */
    private void cloneRepository(@NotNull Shell shell) {
        RecentSettings recent = settings().getRecentSettings();
        Shell dialog = new Shell(shell, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
        dialog.setText("Clone");
        dialog.setLayout(new GridLayout(3, false));
        new Label(dialog, SWT.NONE).setText("Repository URL or path:");
        Combo source = new Combo(dialog, SWT.DROP_DOWN);
        source.setLayoutData(new GridData(400, SWT.DEFAULT));
        for (Object url : recent.getLastClonedUrls()) {
            source.add((String) url);
        }
        addBrowseButton(dialog, source::setText);
        new Label(dialog, SWT.NONE).setText("Into directory:");
        Text parent = new Text(dialog, SWT.BORDER);
        parent.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        File lastProjectDirectory = recent.getLastProjectDirectory();
        parent.setText(lastProjectDirectory != null ? lastProjectDirectory.getPath() : "");
        addBrowseButton(dialog, parent::setText);
        Button ok = new Button(dialog, SWT.PUSH);
        ok.setText("Clone");
        ok.addListener(SWT.Selection, event -> {
            String url = source.getText().trim();
            String directory = parent.getText().trim();
            // An empty field leaves the dialog open and records nothing.
            if (url.isEmpty() || directory.isEmpty()) {
                return;
            }
            // Recorded and saved before the clone starts, so they are kept even if it fails.
            recent.addLastClonedUrl(url);
            recent.setLastProjectDirectory(new File(directory));
            StartupContext.getCurrent().saveSettings();
            dialog.close();
            cloneRepository(url, directory);
        });
        dialog.setDefaultButton(ok);
        dialog.pack();
        dialog.open();
    }

    private static void addBrowseButton(@NotNull Shell dialog, @NotNull java.util.function.Consumer<String> chosen) {
        Button browse = new Button(dialog, SWT.PUSH);
        browse.setText("...");
        browse.addListener(SWT.Selection, event -> {
            String directory = new DirectoryDialog(dialog).open();
            if (directory != null) {
                chosen.accept(directory);
            }
        });
    }

    /** Clones the repository (URL or path) into a directory of its name in parent; the clone opens in a project window. */
    private void cloneRepository(@NotNull String source, @NotNull String parent) {
        CloneContext context = new CloneContext(new JobContext("Clone", new OutputLog()), dir -> {
            // A window opens only for a directory that is a Mercurial repository.
            if (MercurialRepository.isRepository(dir, false)) {
                new ProjectWindow(dir).open();
            }
        });
        // The target is named after the last part of source: "/work/proj" cloned into "/repos"
        // goes to "/repos/proj".
        CloneOperation clone = new CloneOperation(AttributeType.of(source), new File(parent, new File(source).getName()), context,
                new RepositoryLocation(createExecutor(), new File(parent), new DefaultRepositoryProvider()));
        Thread thread = new Thread(() -> {
            try {
                clone.cloneRepository(ProgressCallback.NONE, new CancelFlag(), this);
            } catch (RuntimeException e) {
                MessageDialogs.showError("Clone", String.valueOf(e.getMessage()), null, false, this);
            }
        }, "Clone");
        // A daemon thread, so a clone still running does not keep the process alive.
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * The repository commands: in the Repository menu Commit, Pull, Init Repository, Unbundle, Purge and the MQ
     * patches; in the files' menu Add and Remove of the selected file. They run on the window's job queue.
     */
    private void addCommandItems(@NotNull Menu repositoryMenu, @NotNull Menu filesMenu, @NotNull Shell shell) {
        addItem(repositoryMenu, "&Init Repository...", 0, () -> initRepository(shell));
        if (queue == null) {
            return;
        }
        addItem(repositoryMenu, "Co&mmit...", 0, this::commit);
        addItem(repositoryMenu, "P&ull...", 0, () -> {
            CommandDialog dialog = new CommandDialog("Pull", "Pull from (the default path, or a path or URL):", "default", false, this);
            if (dialog.open(DialogMode.MODAL)) {
                queue.run((session, result, updater, progress, cancel) -> session.createPullCommand().pull(dialog.getText().trim(), false, result.getOptions(), progress, cancel), new JobTitle("Pull"));
            }
        });
        addItem(repositoryMenu, "Un&bundle...", 0, () -> {
            FileDialog dialog = new FileDialog(shell, SWT.OPEN);
            dialog.setText("Unbundle: bundle file");
            String bundle = dialog.open();
            if (bundle != null) {
                queue.run((session, result, updater, progress, cancel) -> session.createUnbundleCommand().unbundle(new File(bundle), result.getOptions()), new JobTitle("Unbundle"));
            }
        });
        addItem(repositoryMenu, "Pur&ge...", 0, () -> {
            if (new ConfirmDialog("Purge", "Delete the untracked files of the working copy?", null, "Purge", true, null, this).open(DialogMode.MODAL)) {
                queue.run((session, result, updater, progress, cancel) -> session.createPurgeCommand().purge(result.getOptions(), cancel), new JobTitle("Purge"));
            }
        });
        Menu patches = addMenu(repositoryMenu, "Pa&tches");
        addItem(patches, "&New Patch...", 0, () -> {
            CommandDialog dialog = new CommandDialog("New Patch", "Name of the patch the tip commit becomes:", "", false, this);
            if (dialog.open(DialogMode.MODAL)) {
                queue.run((session, result, updater, progress, cancel) -> session.createMqCommand().importPatches(null, dialog.getText().trim(), result.getOptions()), new JobTitle("New Patch"));
            }
        });
        addItem(patches, "Push &All", 0, () -> {
            // Read on the GUI thread before the job is queued; it is null when the series file is
            // missing or lists no patch.
            String last = lastPatch();
            queue.run((session, result, updater, progress, cancel) -> session.createMqCommand().pushPatch(last, false, result.getOptions()), new JobTitle("Push All"));
        });
        addItem(patches, "&Pop All", 0, () -> queue.run((session, result, updater, progress, cancel) -> session.createMqCommand().popAll(result.getOptions()), new JobTitle("Pop All")));
        // Add and Remove sit at first and first + 1. The Show listener enables them by these
        // positions, so nothing may be inserted between them.
        int first = filesMenu.getItemCount();
        addItem(filesMenu, "&Add", 0, () -> {
            List<File> selected = selectedFiles();
            queue.run((session, result, updater, progress, cancel) -> session.createAddCommand().add(selected, result.getOptions(), progress), new JobTitle("Add"));
        });
        addItem(filesMenu, "&Remove", 0, () -> {
            // a missing file's removal is recorded (--after), a present file is deleted
            List<File> selected = selectedFiles();
            // The Remove item is disabled without a selection, so the list holds exactly one file
            // here. The selection is read when the item is clicked, not when the job runs.
            queue.run((session, result, updater, progress, cancel) -> session.createRemoveCommand().remove(selected, selected.get(0).exists(), result.getOptions(), progress), new JobTitle("Remove"));
        });
        filesMenu.addListener(SWT.Show, event -> {
            filesMenu.getItem(first).setEnabled(files.getSelectionIndex() >= 0);
            filesMenu.getItem(first + 1).setEnabled(files.getSelectionIndex() >= 0);
        });
    }

    /**
     * Commits the selected file, or all changes when none is selected, with the message asked; Add/Remove first adds
     * the new and removes the missing files.
     */
    private void commit() {
        CommandDialog dialog = new CommandDialog("Commit", "Commit message:", "", true, this, "A&mend the last commit", "&Add/Remove new and missing files");
        if (!dialog.open(DialogMode.MODAL)) {
            return;
        }
        // no file names: hg commits all the changes
        List<File> selected = selectedFiles();
        boolean amend = dialog.isChecked(0);
        boolean addRemove = dialog.isChecked(1);
        queue.run((session, result, updater, progress, cancel) -> {
            // Add/Remove with no selection and no amend is a single commitAddRemove. Otherwise
            // addRemove runs first on the selection, then the commit.
            if (addRemove && selected.isEmpty() && !amend) {
                session.createCommitCommand().commitAddRemove(dialog.getText(), result.getOptions(), progress, cancel);
                return;
            }
            if (addRemove) {
                session.createAddRemoveCommand().addRemove(selected, null, result.getOptions(), progress);
            }
            session.createCommitCommand().commit(selected, dialog.getText(), amend, result.getOptions(), progress);
        }, new JobTitle("Commit"));
    }

    /** The file selected in the files' table (none or one). */
    private List<File> selectedFiles() {
        int index = files.getSelectionIndex();
        // Relies on the table rows and the model entries being kept in one order.
        return index < 0 ? List.of() : List.of(new File(repository.getDirectory(), changesModel.getAllItems().get(index).getPath().getPath()));
    }

    /** The last patch of the MQ series (.hg/patches/series, guards after '#'), null when there is none. */
    @Nullable
    private String lastPatch() {
        String last = null;
        // readFile gives an empty array when the file cannot be read, and that yields no patch.
        // Text after the first '#' is dropped: "b.patch #+x" counts as "b.patch".
        for (String line : new String(readFile(new File(repository.getDirectory(), ".hg/patches/series")), StandardCharsets.UTF_8).split("\n")) {
            if (!line.split("#")[0].isBlank()) {
                last = line.split("#")[0].trim();
            }
        }
        return last;
    }

    /** Makes a directory chosen next a repository; the window refreshes after. */
    private void initRepository(@NotNull Shell shell) {
        DirectoryDialog dialog = new DirectoryDialog(shell);
        dialog.setText("Init Repository: directory");
        String dir = dialog.open();
        if (dir == null) {
            return;
        }
        Thread thread = new Thread(() -> {
            try {
                new InitCommand(createExecutor(), root).init(new File(dir), new OutputLog());
            } catch (RuntimeException e) {
                MessageDialogs.showError("Init Repository", String.valueOf(e.getMessage()), null, false, this);
            }
            // Posted whether or not the init failed; it is skipped if the window has closed
            // meanwhile.
            GuiThread.asyncExec(() -> {
                if (!isDisposed()) {
                    refresh();
                }
            });
        }, "Init");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * The branch, tag and update actions on the items selected in the branches tree, in its context menu and the
     * Branch menu; their jobs run one after the other, each followed by a refresh of the window.
     */
    private void createBranchActions(@NotNull RepoHandle repository, @NotNull Tree tree) {
        // The end of each job refreshes the window unless it is already disposed.
        queue = new OperationQueue(createSessionFactory(), repository, this, new OutputLog(), () -> {
            if (!isDisposed()) {
                refresh();
            }
        });
        ActionServices services = new ActionServices(queue, this);
        RevisionSource source = services;
        repoNode = new RepoNode(repository, createSessionFactory(), source);
        // hg.pushBranch gets its own title; every other key gets "Push".
        push = new PushAction2(repoNode, repoNode, source, key -> key.equals("hg.pushBranch") ? "Push Branch" : "Push");
        actionContext = new TreeActionContext(repository);
        AddBranchAction addBranch = new AddBranchAction(actionContext, source);
        branchActions.add(new MenuAction("&Add Branch...", addBranch, addBranch::isApplicable));
        CloseBranchAction closeBranch = new CloseBranchAction(actionContext, source);
        branchActions.add(new MenuAction("&Close Branch...", closeBranch, closeBranch::isApplicable));
        SwitchBranchAction switchBranch = new SwitchBranchAction(actionContext, services);
        branchActions.add(new MenuAction("&Switch to Branch...", switchBranch, switchBranch::isVisible));
        UpdateAction update = new UpdateAction(actionContext, new IconSet(resources), resources, services);
        branchActions.add(new MenuAction("&Update...", update, update::isVisible));
        DeleteTagAction deleteTag = new DeleteTagAction(actionContext, services);
        branchActions.add(new MenuAction("&Delete Tag...", deleteTag, deleteTag::isVisible));
        unshelve = new UnshelveMenuAction(actionContext, source);
        statusNode = new RepoTreeNode(repository, false);
        discard = new DiscardAction(statusNode, key -> "Discard", source);
        branchTree = tree;
        tree.addListener(SWT.Selection, event -> selectBranches());
        Menu menu = new Menu(tree);
        menu.addListener(SWT.Show, event -> fillBranchMenu(menu));
        tree.setMenu(menu);
    }

    /** Tells the actions the items selected in the branches tree. */
    private void selectBranches() {
        List<TreeItem> selected = new ArrayList<>();
        for (org.eclipse.swt.widgets.TreeItem item : branchTree.getSelection()) {
            // Rows whose data is not a model TreeItem are ignored.
            if (item.getData() instanceof TreeItem) {
                selected.add((TreeItem) item.getData());
            }
        }
        actionContext.select(branchesModel.getTreeState(), selected);
    }

    /** The actions that apply to the selected items, enabled as they say. */
    private void fillBranchMenu(@NotNull Menu menu) {
        // Rebuilt on every show, so the items and their enabled state match the current selection.
        for (MenuItem item : menu.getItems()) {
            item.dispose();
        }
        for (MenuAction action : branchActions) {
            if (action.visible.getAsBoolean()) {
                MenuItem item = new MenuItem(menu, SWT.PUSH);
                item.setText(action.label);
                item.setEnabled(action.action.isEnabled());
                item.addListener(SWT.Selection, event -> action.action.execute());
            }
        }
        if (unshelve != null && unshelve.isApplicable()) {
            // Refreshed before isEnabled and the shelves submenu are read.
            unshelve.refresh();
            MenuItem item = new MenuItem(menu, SWT.CASCADE);
            item.setText("&Unshelve");
            item.setEnabled(unshelve.isEnabled());
            Menu shelves = new Menu(item);
            item.setMenu(shelves);
            unshelve.getMenuProvider().populateMenu(shelves, null);
        }
        // A disabled hint stands in for an empty menu.
        if (menu.getItemCount() == 0) {
            MenuItem item = new MenuItem(menu, SWT.PUSH);
            item.setText("Select a branch or tag");
            item.setEnabled(false);
        }
    }

    /**
     * git-flow in the Git form's Branch menu: Finish Feature and Finish Hotfix on the current branch when the
     * repository's git-flow settings ({@code gitflow.branch.*}, {@code gitflow.prefix.*}) make it a feature or hotfix
     * branch. The finish runs in the background (FlowContext's FlowTask), reports to the output view, shows a failure,
     * and the window refreshes after it.
     */
    private void addFlowActions() {
        // title and hotfix belong to each pass, so each operation keeps its own.
        for (boolean hotfix : new boolean[]{false, true}) {
            String title = hotfix ? "Finish Hotfix" : "Finish Feature";
            AbstractOperation finish = new AbstractOperation(title) {
                @Override
                protected void execute() {
                    finishFlowBranch(title, hotfix);
                }
            };
            // Visible only while flowBranch finds a branch to finish; this is asked again each
            // time the menu opens.
            branchActions.add(new MenuAction(hotfix ? "Finish &Hotfix" : "Finish &Feature", finish, () -> flowBranch(hotfix) != null));
        }
    }

    /**
     * The current branch if it is a feature (or hotfix) branch of the git-flow settings; else the feature whose finish a
     * merge conflict stopped; else null.
     */
    @Nullable
    private RefName flowBranch(boolean hotfix) {
        // Reads the git-flow settings anew on each call, and the menu's visibility check calls
        // this whenever a menu filled by fillBranchMenu opens. Only the Git form, where git is
        // set, adds the flow actions.
        GitFlowConfig config = GitFlowConfig.read(git.getContext());
        RefName current = git.getContext().getCurrentBranch();
        // && binds tighter than ||. The prefix is null without a config, or for a hotfix when the
        // master branch is disabled; otherwise it is the hotfix or feature prefix.
        String prefix = config == null || hotfix && config.isMasterBranchDisabled() ? null : hotfix ? config.getHotfixPrefix() : config.getFeaturePrefix();
        // A hotfix is only ever the current branch. For a feature, a current branch not matching
        // the prefix falls back to the feature a merge conflict stopped, which may be null.
        return prefix != null && current != null && current.getName().startsWith(prefix) ? current
                : prefix != null && !hotfix ? new FeatureFinish(config, new FlowContext(git)).stoppedFeature() : null;
    }

    private void finishFlowBranch(@NotNull String title, boolean hotfix) {
        RefName branch = flowBranch(hotfix);
        // The branch may have changed since the menu was built; then there is nothing to finish.
        if (branch == null) {
            return;
        }
        GitFlowConfig config = GitFlowConfig.read(git.getContext());
        FlowContext context = new FlowContext(git);
        ChangeSet2 changes = ChangeSet2.NONE; // the window reloads as a whole after the finish
        Operation finish = hotfix
                ? (monitor, progress) -> new HotfixFinish(config, context).finishHotfix(branch, false, HotfixFinish.retargetBranch(branch, config), true, false, true,
                        "Hotfix " + branch.getName().substring(config.getHotfixPrefix().length()), FastForwardPolicy.ALWAYS, this::confirmTag, changes, monitor)
                : (monitor, progress) -> new FeatureFinish(config, context).finishFeatureMerge(branch, null, false, true, false, FastForwardPolicy.ALWAYS, changes, monitor);
        log(title + " '" + branch + "'...");
        // The callback is posted to the GUI thread. Once the output view is disposed the window is
        // gone and nothing is reported. A RefreshException cause counts as a cancel, and every
        // outcome ends in a refresh.
        context.runAsyncJob(finish, title, new TaskMonitor(new CancelFlag(), new OutputLog()), ProgressCallback.NONE, failure -> GuiThread.asyncExec(() -> {
            if (output.isDisposed()) {
                return;
            }
            if (failure != null && failure.getCause() instanceof RefreshException) {
                log(title + " cancelled.");
            } else if (failure != null) {
                log(title + " failed: " + failure.getMessage());
                MessageDialogs.showError(title, String.valueOf(failure.getMessage()), failure.getDetails(), false, this);
            }
            refresh();
        }), this);
    }

    /** Asks whether an existing tag of the hotfix's name is moved to it: Yes moves it, No makes no tag, Cancel stops. */
    @Nullable
    private Boolean confirmTag(@NotNull RefName tag) {
        // An array so the GUI-thread lambda can hand the answer back. syncExec blocks the calling
        // thread until the box closes.
        int[] answer = new int[1];
        GuiThread.syncExec(() -> {
            org.eclipse.swt.widgets.MessageBox box = new org.eclipse.swt.widgets.MessageBox(getShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO | SWT.CANCEL);
            box.setMessage("The tag '" + tag.getShortName() + "' exists. Move it to the hotfix?");
            answer[0] = box.open();
        });
        // Closing the box counts like Cancel, giving null.
        return answer[0] == SWT.YES ? Boolean.TRUE : answer[0] == SWT.NO ? Boolean.FALSE : null;
    }

    /** The changes view reads files as UTF-8. */
    private static CodecProvider createCodecs() {
        TextCodec utf8 = new TextCodec() {
            @NotNull
            @Override
            public Reader openReader(@NotNull ContentSource content) throws IOException {
                return new InputStreamReader(content.openStream(), StandardCharsets.UTF_8);
            }

            @NotNull
            @Override
            public Writer openWriter(@NotNull OutputStream out) {
                return new OutputStreamWriter(out, StandardCharsets.UTF_8);
            }

            @Override
            public CharsetKind getCharset() {
                return CharsetKind.DEFAULT;
            }

            @Override
            public String getEncoding() {
                return "UTF-8";
            }
        };
        // One codec for every file, whether read or written.
        return (file, forWriting) -> utf8;
    }

    private byte[] readParent(FilePath path) {
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        // Reads the path at the repository's head revision.
        new FileContentCommand(repository).writeFile(new CommitRef(repository.getHead(), FilePath.ROOT), path, content, CancelFlag.NONE);
        return content.toByteArray();
    }

    /** Compare, Resolve and Merge Tool for the file selected in the files view, each enabled for the file's state. */
    private void addCompareItems(@NotNull Menu filesMenu) {
        addItem(filesMenu, "&Compare", 0, this::compareSelectedFile);
        // The item just added is the last one; it is kept so the Show listener can enable it by
        // the file's state.
        MenuItem compare = filesMenu.getItem(filesMenu.getItemCount() - 1);
        addItem(filesMenu, "&Resolve...", 0, this::resolveSelectedFile);
        MenuItem resolve = filesMenu.getItem(filesMenu.getItemCount() - 1);
        // the launcher hands the repository context on to startMergeTool, which reads no member of it (it is Git's)
        MergeToolLauncher launcher = statusNode == null ? null : new MergeToolLauncher(
                new RepositoryContext(MercurialRepository.findRoot(root), MercurialRepository.getHgDir(MercurialRepository.findRoot(root))), statusNode,
                this::startMergeTool, this);
        // launcher is null only when statusNode is. Then Merge Tool stays disabled, because a
        // conflict needs statusNode. The row's file is selected in statusNode before the launcher
        // gets the command.
        addItem(filesMenu, "&Merge Tool", 0, () -> {
            statusNode.select(List.of(FilePath.of(files.getSelection()[0].getText(1))), null);
            launcher.setPath(settings().getGeneralSettings().getConflictSolverSettings().getCommand());
        });
        MenuItem mergeTool = filesMenu.getItem(filesMenu.getItemCount() - 1);
        // Re-evaluated on every show. Compare needs one selected M row; Resolve needs a conflicted
        // file; Merge Tool needs a conflict and a non-blank command in Preferences.
        filesMenu.addListener(SWT.Show, event -> {
            TableItem selected = files.getSelectionCount() == 1 ? files.getSelection()[0] : null;
            boolean conflict = selected != null && statusNode != null && statusNode.getStatus().hasConflict(List.of(FilePath.of(selected.getText(1))));
            compare.setEnabled(selected != null && selected.getText(0).equals("M"));
            resolve.setEnabled(conflict);
            mergeTool.setEnabled(conflict && !settings().getGeneralSettings().getConflictSolverSettings().getCommand().isBlank());
        });
    }

    /** The selected file's parent revision against its working copy. */
    private void compareSelectedFile() {
        // Reached only with one M row selected, so the selection has an element. Both sides are
        // decoded as UTF-8.
        FilePath path = FilePath.of(files.getSelection()[0].getText(1));
        String parent = new String(readParent(path), StandardCharsets.UTF_8);
        String working = new String(readFile(new File(repository.getDirectory(), path.getPath())), StandardCharsets.UTF_8);
        CompareFrame.compare(getShell(), colorSettings, styleColors, compareOptions(), path.getPath(), "Parent " + shortId(repository.getHead()) + ": " + path.getPath(),
                parent, "Working copy: " + path.getPath(), working).open();
    }

    /** The selected file, left in conflict by a merge, between its local and its other side (the merge's parents). */
    private void resolveSelectedFile() {
        RequestInfo file = new RepositoryEntry(new RepoHandle(repository.getDirectory()), FilePath.of(files.getSelection()[0].getText(1)));
        HgMergeState state = repository.getRepository().getMergeState();
        // Refreshed first so the parents come from the current merge state. A null revision gives
        // empty content and the label "(none)".
        state.refresh();
        NodeId local = NodeIdConverter.toRevisionId(state.getFirstParent());
        NodeId other = NodeIdConverter.toRevisionId(state.getSecondParent());
        MergeSide sides = new MergeSide(revisionContent(file, local), "Local " + shortId(local), revisionContent(file, other), "Other " + shortId(other));
        try {
            CompareFrame.resolve(getShell(), colorSettings, styleColors, compareOptions(), file, sides, queue, createCodecs()).open();
        } catch (IOException e) {
            MessageDialogs.showError("Resolve", "Reading " + file.getFilePath().getPath() + " failed: " + e.getMessage(), null, false, this);
        }
    }

    /** The file at the revision, empty where the revision (or its file) is none. */
    private FileContent revisionContent(@NotNull RequestInfo file, @Nullable NodeId revision) {
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        // A revision without this file gives empty content instead of a read of a file that is not
        // there.
        if (revision != null && FileContentCommand.hasFileAt(file.getFilePath(), revision, repository)) {
            new FileContentCommand(repository).writeFile(new CommitRef(revision, FilePath.ROOT), file.getFilePath(), content, CancelFlag.NONE);
        }
        TextCodec codec = createCodecs().getCodec(new RepoFile(file.getRepoHandle(), file.getFilePath()), false);
        return new FileRevision(file.getRepoHandle().toFile(file.getFilePath()), codec.getEncoding(), revision, codec, InMemorySource.of(content.toByteArray()), file);
    }

    /** The compare options of Preferences (ignore whitespace). */
    private static DiffOptions compareOptions() {
        return new DiffOptions(settings().getMergeSettings().getSettings().isIgnoreWhitespace());
    }

    private static String shortId(@Nullable NodeId revision) {
        // The hash's first 12 characters; the hash must have at least 12.
        return revision == null ? "(none)" : revision.getHash().substring(0, 12);
    }

    /** Runs the merge tool the preferences name on the conflicting file; then offers to mark the file resolved. */
    private void startMergeTool(@NotNull String command, @NotNull RepositoryContext context, @Nullable File file, @NotNull ProgressMonitor monitor) {
        if (file != null) {
            // The path is made relative to the repository directory, so the file must lie inside
            // it. The command is split on runs of whitespace: "tool $local $other" becomes three
            // arguments, and an argument containing spaces cannot be passed.
            RequestInfo request = new RepositoryEntry(new RepoHandle(repository.getDirectory()), FilePath.of(repository.getDirectory().toPath().relativize(file.toPath()).toString()));
            queue.submit(new MergeConflictResolver(request, queue, new ConflictSolver(Arrays.asList(command.trim().split("\\s+")), queue)));
        }
    }

    /**
     * The preferences' merge tool: a command line with Mercurial's merge-tool placeholders; the runnable returned keeps
     * it in the settings.
     */
    private Runnable addMergeToolField(@NotNull Shell dialog, @NotNull Button ok) {
        ConflictSolverSettings conflictSolver = settings().getGeneralSettings().getConflictSolverSettings();
        Composite row = new Composite(dialog, SWT.NONE);
        row.setLayout(new GridLayout(2, false));
        row.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // The OK button already exists, so the row is moved before it to keep OK last.
        row.moveAbove(ok);
        new org.eclipse.swt.widgets.Label(row, SWT.NONE).setText("Merge tool ($local $base $other $output):");
        Text command = new Text(row, SWT.BORDER);
        command.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        command.setText(conflictSolver.getCommand());
        // Read only when the settings are accepted; the command is stored trimmed.
        return () -> conflictSolver.setCommand(command.getText().trim());
    }

    /** The queue the background work runs in: one daemon thread, so it keeps no process alive. */
    private static final ExecutorConfig BACKGROUND = new TaskQueueImpl();

    /** Runs the verification of the executables off the GUI thread. */
    private static ExecutorConfig createBackgroundExecutor() {
        // Every window shares the one BACKGROUND queue.
        return BACKGROUND;
    }

    /**
     * Help: register a licence file, update the licence from the licence server, check for updates by hand. They run
     * behind the licence check of the start and change nothing about who passes it.
     */
    private void addLicenseAndUpdateItems(@NotNull Menu helpMenu) {
        StartupContext context = StartupContext.getCurrent();
        addItem(helpMenu, "&Register License...", 0, () -> new RegisterAction(createLicenseRegistration(context), this::getShell).runAction());
        addItem(helpMenu, "Update &License...", 0, () -> {
            LicenseRegistration registration = createLicenseRegistration(context);
            SessionSettings.ProxySettings proxy = context.getSettings().getProxySettings();
            WindowContext window = this::getShell;
            new LicenseUpdateDialog(LicenseStatus.UPGRADE_NEEDED, proxy, (startup, installation) -> registration.register(LicenseUpdateTexts.getTitle(), window, () -> { }),
                    new LicenseUpdater(context.getLicenseRequester(), new ProxyConfig(proxy, null)), context.getUpdateState().getInstalledUpgrade(),
                    context.getLicenseSource(), window, registration).open(DialogMode.MODAL);
        });
        addItem(helpMenu, "Check for &Updates", 0, () -> new UpdateCheckHost(context).check(this));
    }

    private static LicenseRegistration createLicenseRegistration(@NotNull StartupContext context) {
        return new LicenseRegistration(context.getLicenseManager(), context.getLicenseSource(), context.getSession());
    }

    /** The program's settings (settings.xml), as the start read them. */
    @NotNull
    private static SessionSettings settings() {
        return StartupContext.getCurrent().getSettings();
    }

    /**
     * The SSH page (which client hg's and Git's ssh run) and the compare options of the merge settings; the runnable
     * returned keeps what they show in settings.xml.
     */
    private Runnable addSettingsPages(@NotNull Shell dialog) {
        SessionSettings settings = settings();
        Group ssh = new Group(dialog, SWT.NONE);
        ssh.setText(SshClientTexts.getClientName());
        ssh.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        SshClientChooser chooser = new SshClientChooser();
        chooser.buildPanel(ssh);
        // Without a saved choice the chooser keeps its own default. With one, it shows whether the
        // bundled client was chosen.
        if (settings.hasSshClient()) {
            chooser.setCustomSelected(settings.isBundledSshClient());
        }
        Group compare = new Group(dialog, SWT.NONE);
        compare.setText("Compare");
        compare.setLayout(new GridLayout());
        compare.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        Button ignoreWhitespace = new Button(compare, SWT.CHECK);
        ignoreWhitespace.setText("Ignore whitespace");
        CompareOptions options = settings.getMergeSettings().getSettings();
        ignoreWhitespace.setSelection(options.isIgnoreWhitespace());
        return () -> {
            SettingsModel choice = new SettingsModel();
            chooser.apply(choice);
            settings.setSshClient(choice);
            options.setIgnoreWhitespace(ignoreWhitespace.getSelection());
            StartupContext.getCurrent().saveSettings();
        };
    }

    private void openPreferences(Shell shell) {
        Shell dialog = new Shell(shell, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
        dialog.setText("Preferences");
        dialog.setLayout(new GridLayout());
        MergeOptionsPanel panel = new MergeOptionsPanel(true);
        Composite content = new Composite(dialog, SWT.NONE);
        content.setLayout(new FillLayout());
        panel.createControls(content);
        panel.loadSettings(colorSettings, styleColors);
        ExecutablesPanel executables = new ExecutablesPanel(createBackgroundExecutor(), SWT.WRAP, this);
        executables.createControl(dialog).setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        // the page edits copies: the settings take them once every page has accepted
        ApplicationSettings chosen = settings().getExecutables();
        GitExecutableSettings git = new GitExecutableSettings(chosen.getGitSettings().getExecutable());
        HgExecutableSettings hg = new HgExecutableSettings(chosen.getHgSettings().getExecutable());
        executables.bindSettings(git, hg);
        Runnable saveSettingsPages = addSettingsPages(dialog);
        BooleanSupplier saveHostingAccounts = addHostingAccounts(dialog);
        Button ok = new Button(dialog, SWT.PUSH);
        ok.setText("OK");
        ok.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
        Runnable saveMergeTool = addMergeToolField(dialog, ok);
        // The steps go in order: executables are validated, then verified, then the hosting
        // accounts are kept. A failing step keeps the dialog open and applies nothing after it.
        ok.addListener(SWT.Selection, event -> {
            try {
                executables.saveExecutables();
            } catch (ValidationException e) {
                ValidationMessages.show(e, this);
                return;
            }
            executables.verifyThenRun(() -> {
                // If the hosting accounts are refused, nothing below is applied and the dialog
                // stays open.
                if (!saveHostingAccounts.getAsBoolean()) {
                    return;
                }
                chosen.getGitSettings().setExecutable(git.getExecutable());
                chosen.getHgSettings().setExecutable(hg.getExecutable());
                saveMergeTool.run();
                panel.saveSettings(colorSettings, styleColors);
                // Runs after the executables, merge tool and colours are set because it calls
                // saveSettings, so they are written in that same save.
                saveSettingsPages.run();
                previewContext.fireUpdate(Set.of(colorSettings));
                // Notifies what settingsHolder was given to: the branches model and panel.
                settingsHolder.fireChanged();
                dialog.close();
            }, new ViewOptions(this));
        });
        dialog.setDefaultButton(ok);
        dialog.pack();
        dialog.open();
    }

    /**
     * The hosting accounts (Bitbucket, Beanstalk, Codebase, GitHub): a tab per provider with its credentials panel
     * (GitHub's also with the API URL) showing the account entered. The supplier returned keeps what they show in
     * hostingProviders.xml and credentials.xml (an empty user name removes the account); false, after saying why, if
     * an entry is refused.
     */
    private BooleanSupplier addHostingAccounts(@NotNull Shell dialog) {
        HostingProviders providers = StartupContext.getCurrent().getHostingProviders();
        Group group = new Group(dialog, SWT.NONE);
        group.setText("Hosting Accounts");
        group.setLayout(new GridLayout());
        group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        org.eclipse.swt.widgets.TabFolder tabs = new org.eclipse.swt.widgets.TabFolder(group, SWT.TOP);
        tabs.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        Map<AbstractHostingProvider, CredentialsPanel> panels = new java.util.LinkedHashMap<>();
        Text[] gitHubUrl = new Text[1];
        for (AbstractHostingProvider provider : providers.getProviders()) {
            Composite page = new Composite(tabs, SWT.NONE);
            page.setLayout(new GridLayout(2, false));
            org.eclipse.swt.widgets.TabItem tab = new org.eclipse.swt.widgets.TabItem(tabs, SWT.NONE);
            tab.setText(provider.getDisplayName());
            tab.setControl(page);
            CredentialsPanel panel = provider.createPanel(false, providers, createBackgroundExecutor(), this);
            panel.createControl(() -> dialog, page).setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
            DomainCredentials account = providers.getCredentials(provider);
            if (account != null) {
                panel.populate(account);
            }
            if (provider.getId().equals(GitHubProvider.ID)) {
                new Label(page, SWT.NONE).setText("API URL");
                gitHubUrl[0] = new Text(page, SWT.BORDER | SWT.SINGLE);
                gitHubUrl[0].setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
                // Shows the account's domain if it has a non-empty one, else the default URL.
                gitHubUrl[0].setText(account != null && account.getDomain() != null && !account.getDomain().isEmpty() ? account.getDomain() : GitHubAccount.DEFAULT_URL);
            }
            panels.put(provider, panel);
        }
        return () -> {
            // An array so the check's callback lambda can record a failure.
            String[] failure = new String[1];
            for (Map.Entry<AbstractHostingProvider, CredentialsPanel> entry : panels.entrySet()) {
                AbstractHostingProvider provider = entry.getKey();
                DomainCredentials entered = provider.createCredentials(providers);
                entry.getValue().storeTo(entered);
                DomainCredentials account = providers.getCredentials(provider);
                // A null user name removes the provider's account and skips the rest for that
                // provider.
                if (entered.getUserName() == null) {
                    providers.setCredentials(provider, null);
                    continue;
                }
                // An existing account is updated in place; a new one is made only if the provider
                // had none.
                DomainCredentials kept = account != null ? account : provider.createCredentials(providers);
                try {
                    entry.getValue().commit(kept);
                } catch (SaveException e) {
                    failure[0] = provider.getDisplayName() + ": " + e.getMessage();
                    // Stops at the first provider whose entry cannot be committed; later providers
                    // are left as they were.
                    break;
                }
                if (provider.getId().equals(GitHubProvider.ID)) {
                    // A blank API URL becomes the default GitHub URL.
                    kept.setDomain(gitHubUrl[0].getText().trim().isEmpty() ? GitHubAccount.DEFAULT_URL : gitHubUrl[0].getText().trim());
                }
                // A failed check records why; only a passing check sets the credentials on
                // providers.
                entry.getValue().checkConnection(kept, message -> failure[0] = provider.getDisplayName() + ": " + message,
                        () -> providers.setCredentials(provider, kept));
                // Checked after each provider, so the first failure ends the loop.
                if (failure[0] != null) {
                    break;
                }
            }
            // Saved and announced only when no provider failed.
            if (failure[0] == null) {
                try {
                    providers.save();
                    providers.fireChanged();
                } catch (IOException e) {
                    failure[0] = "The hosting accounts could not be saved: " + e.getMessage();
                }
            }
            if (failure[0] != null) {
                org.eclipse.swt.widgets.MessageBox box = new org.eclipse.swt.widgets.MessageBox(dialog, SWT.ICON_ERROR | SWT.OK);
                box.setText("Hosting Accounts");
                box.setMessage(failure[0]);
                box.open();
            }
            return failure[0] == null;
        };
    }

    // ---- the directories view and the outgoing view of the layout

    /**
     * The layout's directories view (the working tree's directories: selecting one narrows the files view to the
     * changed files below it) and outgoing view (the commits Push would send).
     */
    private void createDirectoriesAndOutgoingViews(@NotNull ColumnLayoutPanel panel) {
        directories = new Tree(panel.getView("directories"), SWT.SINGLE);
        directories.addListener(SWT.Selection, event -> {
            org.eclipse.swt.widgets.TreeItem[] selection = directories.getSelection();
            // Anything but a single selected row widens the view back to the root.
            directory = selection.length == 1 ? (FilePath) selection[0].getData() : FilePath.ROOT;
            // While narrowing is set, refresh keeps the directories tree and the outgoing list as
            // they are; only the files view is rebuilt. The finally clears the flag even if
            // refresh throws.
            narrowing = true;
            try {
                refresh();
            } finally {
                narrowing = false;
            }
        });
        outgoing = new Table(panel.getView("outgoing"), SWT.SINGLE | SWT.FULL_SELECTION | SWT.V_SCROLL);
        outgoing.setHeaderVisible(true);
        for (String title : new String[]{LogColumns.getRevision(), LogColumns.getMessage(), LogColumns.getAuthor(), LogColumns.getDate()}) {
            new TableColumn(outgoing, SWT.LEFT).setText(title);
        }
    }

    /** Lists the directories anew, and the outgoing commits (not when only the files view is narrowed). */
    private void refreshDirectoriesAndOutgoing(@NotNull File repositoryRoot) {
        if (narrowing) {
            return;
        }
        directories.removeAll();
        org.eclipse.swt.widgets.TreeItem rootItem = new org.eclipse.swt.widgets.TreeItem(directories, SWT.NONE);
        rootItem.setText(repositoryRoot.getName());
        rootItem.setData(FilePath.ROOT);
        // The selection is reset to the root and restored only if addDirectories meets the same
        // path again. A directory deleted since then falls back to the root, whose row is then
        // selected.
        FilePath selected = directory;
        directory = FilePath.ROOT;
        addDirectories(rootItem, repositoryRoot, selected);
        rootItem.setExpanded(true);
        if (directory.isRoot()) {
            directories.setSelection(rootItem);
        }
        loadOutgoing(repositoryRoot);
    }

    /** Adds the directories in {@code dir} below {@code parent} (not .hg, not symbolic links), selecting {@code selected}. */
    private void addDirectories(@NotNull org.eclipse.swt.widgets.TreeItem parent, @NotNull File dir, @NotNull FilePath selected) {
        // Symbolic links are skipped, so the recursion cannot loop through a link back to an
        // ancestor. listFiles gives null for a directory it cannot read, and that subtree is left
        // out.
        File[] children = dir.listFiles(child -> child.isDirectory() && !child.getName().equals(".hg") && !Files.isSymbolicLink(child.toPath()));
        if (children == null) {
            return;
        }
        // Sorted with File's own ordering, so the tree's order does not depend on the order
        // listFiles returns.
        Arrays.sort(children);
        for (File child : children) {
            // Builds on the parent row's data, so every row holds its path relative to the root
            // row's FilePath.ROOT.
            FilePath path = FilePath.resolve((FilePath) parent.getData(), child.getName());
            org.eclipse.swt.widgets.TreeItem item = new org.eclipse.swt.widgets.TreeItem(parent, SWT.NONE);
            item.setText(child.getName());
            item.setData(path);
            addDirectories(item, child, selected);
            if (path.equals(selected)) {
                directory = path;
                directories.setSelection(item);
            }
        }
    }

    /** Keeps of the files view's rows (and their entries) those below the directory selected in the directories view. */
    private void narrowToDirectory(@NotNull List<ChangeEntry> entries) {
        // Walks backwards so removing row i never shifts a row still to be checked. The entries
        // and the table rows share indices, so each removal drops the same file from both.
        for (int i = entries.size() - 1; i >= 0; i--) {
            if (!directory.contains(entries.get(i).getPath())) {
                entries.remove(i);
                files.remove(i);
            }
        }
    }

    /** The remote Push offers first (as its RefChooser does): default-push, else default (null: none). */
    @Nullable
    private TypedName getPushRemote() {
        RemoteConfig remotes = RemoteConfig.fromConfig(repository);
        // default-push wins over default when both are set.
        return remotes.findRemote("default-push") != null ? remotes.findRemote("default-push") : remotes.findRemote("default");
    }

    /**
     * Checks with the connectivity check (hg identify) that the remote Push offers first can be reached; the window
     * keeps handling its events meanwhile. An unreachable remote is reported as a failed job is (output view and
     * error dialog) and Push does not go on.
     */
    private boolean isPushRemoteReachable() {
        TypedName remote = getPushRemote();
        if (remote == null) {
            // No push remote means there is nothing to check, so Push goes on.
            return true;
        }
        // An array so the listener can set it; it stays false unless the check reports the
        // repository changed.
        boolean[] reachable = new boolean[1];
        RepositoryListener listener = new RepositoryListener() {
            @Override
            public void onRepositoryChanged(@Nullable AttributeType location) {
                reachable[0] = true;
            }

            @Override
            public void onFileChanged(@NotNull File file) {
            }
        };
        ConnectivityCheckTask check = new ConnectivityCheckTask(AttributeType.of(remote.getName()), listener,
                new RepositoryLocation(createExecutor(), repository.getDirectory(), new DefaultRepositoryProvider()), new ViewOptions(this));
        // The check runs on a daemon thread of its own. The result is true only after a normal run
        // that the listener also reported.
        return runInBackground(work -> {
            Thread thread = new Thread(work, "Connectivity check");
            thread.setDaemon(true);
            thread.start();
        }, check::run, e -> {
            String details = e instanceof RepositoryException ? ((RepositoryException) e).getDetails() : null;
            log("Push failed: " + e.getMessage());
            MessageDialogs.showError("Push", String.valueOf(e.getMessage()), details, false, this);
        }) && reachable[0];
    }

    /**
     * Lists in the background the commits that Push would send to the remote it offers first (default-push, else
     * default), with hg outgoing; a failure goes to the output view.
     */
    private void loadOutgoing(@NotNull File repositoryRoot) {
        TypedName remote = getPushRemote();
        // Each load takes a new number before anything else, even with no remote. A background
        // result from an older load then finds a different number and is dropped.
        int request = ++outgoingRequests;
        outgoing.removeAll();
        if (remote == null) {
            return;
        }
        HgExecutor executor = createExecutor();
        Thread thread = new Thread(() -> {
            List<String[]> rows = new ArrayList<>();
            DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
            // Opens a repository of its own for this thread and closes it in finally. Meanwhile
            // refresh may close and replace the window's repository field.
            MercurialRepository local = new DefaultRepositoryProvider().create(repositoryRoot);
            try {
                for (int revision : new OutgoingCommand(new RepoHandle(repositoryRoot), executor, repositoryRoot).outgoing(remote.getName(), new OutputLog(), new CancelFlag())) {
                    ChangesetInfo commit = local.getChangesetInfo(revision);
                    // Inserting at the front reverses the order outgoing returns: revisions 5, 6,
                    // 7 become rows 7, 6, 5.
                    rows.add(0, new String[]{String.valueOf(revision), commit.getSummary(), commit.getAuthor(), dateFormat.format(commit.getDate())});
                }
            } catch (RuntimeException e) {
                // Rows collected before a failure are still shown. The message reaches the output
                // view through OutputLog, which posts it to the GUI thread.
                new OutputLog().onMessage("Outgoing to " + remote.getName() + ": " + e.getMessage());
            } finally {
                local.close();
            }
            GuiThread.asyncExec(() -> {
                // Drops the result of a load that a newer one superseded, or that arrived after
                // the window closed. Example: loads 1 and 2 start, and load 1 finishes last; it
                // sees outgoingRequests 2 and shows nothing.
                if (outgoing.isDisposed() || request != outgoingRequests) {
                    return;
                }
                for (String[] row : rows) {
                    new TableItem(outgoing, SWT.NONE).setText(row);
                }
                for (TableColumn column : outgoing.getColumns()) {
                    column.pack();
                }
            });
        }, "Outgoing " + repositoryRoot.getName());
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * A missing or unreadable file reads as empty, so comparisons treat it as empty content.
     */
    private static byte[] readFile(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            return new byte[0];
        }
    }

    private void log(String message) {
        // Must run on the GUI thread; background callers go through OutputLog.
        output.append(message + "\n");
    }

    /** The output of the jobs, shown in the output view. */
    private final class OutputLog implements OutputHandler {

        @Override
        public void onOutput(@NotNull String line) {
            // Jobs call this from their own threads. The append is posted to the GUI thread and
            // skipped once the view is disposed.
            GuiThread.asyncExec(() -> {
                if (!output.isDisposed()) {
                    log(line);
                }
            });
        }

        @Override
        public void onMessage(@NotNull String line) {
            onOutput(line);
        }

        @Override
        public void handleExitCodeOne() {
            onOutput("hg exited with code 1.");
        }
    }

    /** hg runs with the user's configuration, its output plain (HGPLAIN: not localised, no pager or colours). */
    private static final class PlainEnvironment implements EnvironmentConfigurer {

        /** Lets hg's ssh ask for passwords through this instance (null: no command server runs). */
        @Nullable
        private final EnvironmentConfigurer askPass;

        PlainEnvironment(@Nullable EnvironmentConfigurer askPass) {
            this.askPass = askPass;
        }

        @Override
        public void configureEnvironment(@NotNull Map environment) {
            environment.put("HGPLAIN", "1");
            configureSsh(environment);
            // no terminal to edit in: hg takes the message given, an empty one aborts the commit
            environment.put("HGEDITOR", "true");
            // askPass is applied last, so for a key it shares with the settings above, its value
            // is the one hg sees.
            if (askPass != null) {
                askPass.configureEnvironment(environment);
            }
        }

        @Override
        public void finish(@NotNull ExecutionOutcome outcome) {
            if (askPass != null) {
                askPass.finish(outcome);
            }
        }

        @Override
        public void cleanupEnvironment(@NotNull Map environment) {
            // Removes the two variables this class sets directly.
            environment.remove("HGPLAIN");
            environment.remove("HGEDITOR");
        }
    }

    /** hg's ssh set up as the start makes it for the SSH client chosen in Preferences. */
    private static void configureSsh(@NotNull Map environment) {
        EnvironmentConfigurer ssh = StartupContext.getCurrent().getSshSetup();
        // Without an SSH setup from the start, hg's environment gets no ssh settings here.
        if (ssh != null) {
            ssh.configureEnvironment(environment);
        }
    }

    /** The Git form: the repository of {@code root} opened, its branches and tags in the branches view. */
    private void openGit(@NotNull ColumnLayoutPanel panel) {
        // git is set before the branches model refreshes, so loadBranchItems takes its Git branch.
        git = new ReviewSnapshot(root);
        branchesModel.refresh(new RepoPath(git.getContext().getDirectory()));
        new BranchPanel(panel.getView("branches"), branchesModel, settingsHolder);
        new ReviewView(git.getContext().getDirectory(), (Tree) panel.getView("branches").getChildren()[0], branchesModel, this, new OutputLog(), this::refresh);
        openGitHub((Tree) panel.getView("branches").getChildren()[0], git.getContext().getDirectory());
    }

    /** The GitHub pull requests of the Git form's repository (and their comments), read when the window shows it. */
    private final RepositoryEvents gitHubEvents = new RepositoryEvents();

    /**
     * The Git form's branches view shows the pull requests read from GitHub in the background: an open one under the
     * local branch that tracks its target, fetched and closed ones under Pull Requests.
     */
    private void openGitHub(@NotNull Tree branchTree, @NotNull File workTree) {
        PullRequestSupport pullRequests = new PullRequestSupport();
        GitBranchesTree branches = new GitBranchesTree(branchTree, workTree, pullRequests);
        branchesModel.addRefreshListener(branches);
        RepoHandle handle = new RepoHandle(workTree);
        GitProjectServices services = new GitProjectServices(this);
        GitHubDataCacheImpl data = new GitHubDataCacheImpl(services, gitHubEvents, new TreeActionContext(handle), pullRequests, branches::refresh);
        addGitHubPullRequestMenu(branchTree, branches, pullRequests, services, data);
    }

    /**
     * The context menu of a pull request of the branches view: the actions GitHubCommentsProvider offers for it
     * (Fetch; Merge, Drop Local Data, Approve, Close), run on the window's queue of GitHub jobs; the pull requests are
     * read again after each.
     */
    private void addGitHubPullRequestMenu(@NotNull Tree branchTree, @NotNull GitBranchesTree branches, @NotNull PullRequestSupport pullRequests,
                                          @NotNull GitProjectServices services, @NotNull GitHubDataCacheImpl data) {
        File workTree = git.getContext().getDirectory();
        RepoHandle handle = new RepoHandle(workTree);
        // After each job the window refreshes, then the pull-request data reloads the selection.
        JobContext jobs = new JobContext("GitHub", new OutputLog(), new TaskRunner(workTree, this, new OutputLog(), () -> {
            refresh();
            data.reloadSelection(true);
        }), this::getShell);
        // The GitHub job runner stops when the tree is disposed.
        branchTree.addListener(SWT.Dispose, event -> jobs.getRunner().shutdown());
        GraphLoader session = new GraphLoader(LogSource.of(handle, FilePath.ROOT), null, true, pullRequests);
        // Reuses a menu the tree already has, so this listener adds to it instead of replacing it.
        Menu menu = branchTree.getMenu() != null ? branchTree.getMenu() : new Menu(branchTree);
        branchTree.setMenu(menu);
        menu.addListener(SWT.Show, event -> {
            org.eclipse.swt.widgets.TreeItem[] selected = branchTree.getSelection();
            Object entry = selected.length == 1 ? selected[0].getData() : null;
            GitHubAccount account = GitHubSupport.getAccount();
            // Only a single selected pull-request row (SyncEntryRenderer or SyncRow) with a GitHub
            // account and a tree selection gets entries. Other rows leave the menu to its other
            // listeners.
            if ((entry instanceof SyncEntryRenderer || entry instanceof SyncRow) && account != null && branches.getSelection() != null) {
                new GitHubCommentsProvider(pullRequests, session, services, jobs, account, new SessionContext(services))
                        .populateMenu(List.of(entry), new ContextMenu(menu), (TreeSelection) branches.getSelection());
            }
        });
    }

    /**
     * Refresh in the Git form: the branches and tags, and the working tree's files that are not clean with their Git
     * state as {@code git status --short} shows it (index then working tree: M modified, A added, D deleted; a
     * conflict's sides as UU, AA, DU...; ?? untracked, !! ignored), from the status scan (StatusScanner2 with the ignore rules).
     */
    private void refreshGit() {
        File workTree = git.getContext().getDirectory();
        try {
            branchesModel.refreshFrom(new RepoPath(workTree), true);
            // Every Git refresh tells the GitHub data the repository changed, so the pull requests
            // are read again.
            gitHubEvents.fire(new RepositoryChangeEvent(new RepoHandle(workTree)));
            StatusContext context = new StatusContext(git.getContext(), new RepoInfo(git, createBackgroundExecutor(), null), false);
            FilterRuleSet rules = new FilterRuleSet();
            // One rule on the root in ALL mode, so the whole work tree is scanned.
            rules.addRule(new FilterRule(FilePath.ROOT, FilterMode.ALL));
            StatusScanner2 scanner = StatusScanner2.create(rules, context, this::isDisposed);
            GitStatusRows rows = new GitStatusRows(workTree, this::isDisposed);
            scanner.computeStatus(scanner.getTreeResolver(), rows);
            for (Map.Entry<FilePath, String> row : rows.states.entrySet()) {
                // Ignored directories get a trailing slash, as git status shows them.
                String path = row.getKey().getPath() + (rows.directories.contains(row.getKey()) ? "/" : "");
                new TableItem(files, SWT.NONE).setText(new String[]{row.getValue(), path});
            }
            // The Git form has no change entries, and showChanges returns early there.
            changesModel.setItems(List.of());
            for (TableColumn column : files.getColumns()) {
                column.pack();
            }
            TreeState state = branchesModel.getTreeState();
            log("Refreshed " + workTree + ": " + state.getBranches().size() + " branches, " + state.getTags().size() + " tags, " + files.getItemCount() + " files not clean.");
        } catch (RuntimeException e) {
            log("Refreshing " + workTree + " failed: " + e);
        }
    }

    /** The local branches (the checked-out one marked) and the tags of the Git repository, for the branches model. */
    private StatusLists loadGitBranchItems() {
        RepositoryContext context = git.getContext();
        RefName current = context.getCurrentBranch();
        List<BranchItem> items = new ArrayList<>();
        // The walk is closed when the loop ends.
        try (org.eclipse.jgit.revwalk.RevWalk walk = new org.eclipse.jgit.revwalk.RevWalk(context.getRepository())) {
            for (org.eclipse.jgit.lib.Ref ref : context.getReferences()) {
                RefName name = RefName.of(ref.getName());
                // Refs without an object id, or for which parseCommit gives null, are skipped
                // below.
                org.eclipse.jgit.revwalk.RevCommit commit = ref.getObjectId() != null ? RepositoryContext.parseCommit(walk, ref.getObjectId()) : null;
                // Skips symbolic refs, remote-tracking refs, and anything that is neither a tag
                // nor a local branch.
                if (commit == null || ref.isSymbolic() || name.isRemote() || !(name.isTag() || name.getBranchName() != null)) {
                    continue;
                }
                BookmarkName label = new BookmarkName(name.getShortName());
                RevisionChange change = name.isTag() ? new PriorityOption(label, false, 0) : new MergeRevisionChange(label, commit.getParentCount() > 1, commit.getParentCount());
                // Commit time is in seconds, and 1000L makes the product a long: 1700000000 * 1000
                // would overflow int. Every Git item carries revision number 0.
                ChangesetInfo info = new ChangesetInfo(0, ObjectIds.toNodeId(commit), new Date(commit.getCommitTime() * 1000L), commit.getFullMessage(), label, commit.getAuthorIdent().getName());
                items.add(new BranchItem(change, name.equals(current), false, info));
            }
        }
        return new StatusLists(items, List.of());
    }

    /** The rows of the Git form's files view, from a status scan: the Git state of each path that is not clean. */
    private static final class GitStatusRows implements StatusSink {

        /** The states git status gives the sides of a conflict. */
        private static final Map<ConflictType, String> CONFLICT_STATES = Map.of(ConflictType.BOTH_DELETED, "DD", ConflictType.ADDED_BY_US, "AU",
                ConflictType.DELETED_BY_THEM, "UD", ConflictType.ADDED_BY_THEM, "UA", ConflictType.DELETED_BY_US, "DU", ConflictType.BOTH_ADDED, "AA",
                ConflictType.BOTH_MODIFIED, "UU");
        final Map<FilePath, String> states = new TreeMap<>();
        final Set<FilePath> directories = new java.util.HashSet<>();
        private final File workTree;
        private final CancelCheck cancelCheck;

        GitStatusRows(@NotNull File workTree, @NotNull CancelCheck cancelCheck) {
            this.workTree = workTree;
            this.cancelCheck = cancelCheck;
        }

        @Override
        public boolean isCancelled() {
            return cancelCheck.isCancelled();
        }

        @Nullable
        @Override
        public String pausedReason(@NotNull FilePath path) {
            return null;
        }

        @Nullable
        @Override
        public Object getNode(@NotNull FilePath path) {
            // The recorded state, or null for a path with none.
            return states.get(path);
        }

        @Override
        public void reportFile(@NotNull FileStatusInfo status) {
            StatusCode code = status.getWorkingTreeStatus().getStatus();
            FileStatus type = status.getIndexStatus() != null ? status.getIndexStatus().getType() : FileStatus.UNCHANGED;
            // x is the index column and y the work-tree column: a file staged as added and then
            // edited gives "AM".
            char x = type == FileStatus.ADDED ? 'A' : type == FileStatus.MODIFIED ? 'M' : type == FileStatus.REMOVED ? 'D' : ' ';
            // y is blank for a path removed from the index or a nested repository, and D when the
            // file is gone from disk. For the changed codes it is A for intent-to-add, else M.
            char y = type == FileStatus.REMOVED || code == StatusCode.NESTED ? ' '
                    : !new File(workTree, status.getPath().getPath()).exists() ? 'D'
                    : code == StatusCode.MODIFIED || code == StatusCode.STAGED || code == StatusCode.ADDED ? (type == FileStatus.INTENT_TO_ADD ? 'A' : 'M') : ' ';
            ConflictType conflict = status.getIndexStatus() != null ? status.getIndexStatus().getConflictType() : null;
            // Precedence: ignored, untracked, conflict, then the two columns. A clean file's two
            // spaces are blank and not recorded.
            String state = code == StatusCode.IGNORED ? "!!" : code == StatusCode.UNTRACKED ? "??" : conflict != null ? CONFLICT_STATES.get(conflict) : "" + x + y;
            if (!state.isBlank()) {
                states.put(status.getPath(), state);
            }
        }

        @Override
        public void reportDirectory(@NotNull DirectoryStatus status, @NotNull FilterMode childMode) {
            if (status.getKind() == DirectoryKind.IGNORED) {
                // Only ignored directories are recorded; they are remembered so refreshGit adds
                // the slash.
                states.put(status.getPath(), "!!");
                directories.add(status.getPath());
            }
        }

        @Override
        public void reportSubmodule(@NotNull SubmoduleStatus status) {
            SubmoduleState state = status.getState();
            if (state == SubmoduleState.SWITCHED || state == SubmoduleState.MODIFIED_HEAD) {
                // putIfAbsent keeps any state already recorded for the path. " M" marks a
                // work-tree change of the submodule and "M " a staged one.
                states.putIfAbsent(status.getPath(), " M");
            } else if (state == SubmoduleState.STAGED || state == SubmoduleState.STAGED_UNCHANGED) {
                states.putIfAbsent(status.getPath(), "M ");
            }
        }
    }

    /** An action of the branches tree's menus: its label, and whether it applies to the selection. */
    private static final class MenuAction {

        final String label;
        final AbstractOperation action;
        final BooleanSupplier visible;

        /**
         * visible decides whether the item is shown at all; the action's isEnabled decides whether
         * it can be clicked.
         */
        MenuAction(@NotNull String label, @NotNull AbstractOperation action, @NotNull BooleanSupplier visible) {
            this.label = label;
            this.action = action;
            this.visible = visible;
        }
    }

    private static Menu addMenu(Menu bar, String text) {
        MenuItem item = new MenuItem(bar, SWT.CASCADE);
        item.setText(text);
        Menu menu = new Menu(item);
        item.setMenu(menu);
        return menu;
    }

    private static void addItem(Menu menu, String text, int accelerator, Runnable action) {
        MenuItem item = new MenuItem(menu, SWT.PUSH);
        item.setText(text);
        item.setAccelerator(accelerator);
        // An accelerator of 0 leaves the item without one.
        item.addListener(SWT.Selection, event -> action.run());
    }

    /** A shelf of the repository in the branches view. */
    private static final class ShelfItem implements ShelvedItem {

        private final ShelfInfo shelf;

        ShelfItem(@NotNull ShelfInfo shelf) {
            this.shelf = shelf;
        }

        @Override
        public int getIndex() {
            // Every shelf reports index 0 and is disabled.
            return 0;
        }

        @Override
        public String getName() {
            return shelf.getName();
        }

        @Override
        public Object getPayload() {
            return shelf;
        }

        @Override
        public boolean isEnabled() {
            return false;
        }

        @Override
        public long getTimestamp() {
            return shelf.getLastModified();
        }

        @Override
        public String getTitle() {
            return shelf.getName();
        }

        @Override
        public Badge getBadge() {
            return null;
        }

        @Override
        public void renderLabel(@NotNull RenderContext context, @NotNull CellWriter writer, @NotNull CommitTableModel model) {
            writer.append(shelf.getName());
        }

        @Override
        public void renderDecorations(@NotNull RenderContext context, @NotNull CellWriter writer, @NotNull CommitTableModel model) {
            // The last-modified value is used as milliseconds, as Date takes it.
            writer.append(model.getFormats().getDate().format(new Date(shelf.getLastModified())));
        }
    }
}
