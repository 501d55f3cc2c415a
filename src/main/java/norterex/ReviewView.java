package norterex;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import com.miratra.base.gui.StyledText;
import com.miratra.q.gui.DialogSettings;
import com.miratra.sc.markdown.MarkdownOptions;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The stored pull requests of a Git repository in a window's branches view: a "Pull Requests" section after the
 * branches and tags (PullRequestsSection, a PullRequestNode per pull request in the order of their dates), shown again
 * whenever the view is; the selected one's details as the view's tool tip. Its context menu closes, edits, integrates
 * a pull request or fetches its source; the jobs run on the view's queue, after each the window is refreshed.
 */
final class ReviewView implements ReviewServices, ReviewReviewer, OperationHolder, ParentDialog {

    private static final Logger2 LOG = Loggers.getLogger("norterex.review");

    @NotNull
    private final File root;
    @NotNull
    private final Tree tree;
    @NotNull
    private final ProgressMonitor window;
    @NotNull
    private final OutputHandler output;
    @NotNull
    private final TaskRunner runner;
    @NotNull
    private final ActionContext actionContext;
    private final DialogSettings dialogSettings = new DialogSettings();
    private final Map<String, Boolean> choices = new HashMap<>();
    private final CommitTableModel tableModel = () -> new CommitTableModel.Formats(DateFormat.getDateTimeInstance());
    private final Section section = new PullRequestsSection();
    private final List<MenuItem> menuItems = new ArrayList<>();

    /**
     * @param root    the repository's working tree
     * @param tree    the branches view
     * @param model   the branches view's model: the section is shown after each of its reloads
     * @param refresh refreshes the window (after each job)
     */
    ReviewView(@NotNull File root, @NotNull Tree tree, @NotNull BranchesModel model, @NotNull ProgressMonitor window, @NotNull OutputHandler output,
               @NotNull Runnable refresh) {
        this.root = root;
        this.tree = tree;
        this.window = window;
        this.output = output;
        runner = new TaskRunner(root, window, output, refresh);
        actionContext = new GitActionContext(root);
        model.addRefreshListener(this::show);
        tree.addListener(SWT.Dispose, event -> runner.shutdown());
        tree.addListener(SWT.Selection, event -> showDetails());
        Menu menu = tree.getMenu() != null ? tree.getMenu() : new Menu(tree);
        tree.setMenu(menu);
        menu.addListener(SWT.Show, event -> fillMenu(menu));
        show();
    }

    /** Adds the section with the stored pull requests to the branches view. */
    void show() {
        if (tree.isDisposed()) {
            return;
        }
        List<PullRequestSummary> pullRequests = new ArrayList<>();
        ReviewSnapshot snapshot = new ReviewSnapshot(root);
        try {
            norterex.Tree records = TreeHandle.LOCAL.snapshot(snapshot.getContext());
            pullRequests.addAll(new PullRequestStore(records).load(snapshot.getContext()));
        } catch (RuntimeException e) {
            LOG.warn("Reading the pull requests of " + root + " failed: " + e.getMessage());
            output.onMessage("Reading the pull requests failed: " + e.getMessage());
        } finally {
            snapshot.close();
        }
        pullRequests.sort(PullRequestDateComparator.INSTANCE);
        List<PullRequestNode> nodes = new ArrayList<>();
        for (PullRequestSummary pullRequest : pullRequests) {
            nodes.add(new PullRequestNode(pullRequest, MarkdownOptions.DEFAULT));
        }
        PullRequestGroup group = new PullRequestGroup(section, nodes);
        for (TreeItem item : tree.getItems()) {
            if (item.getData() instanceof PullRequestGroup) {
                item.dispose();
            }
        }
        TreeItem groupItem = new TreeItem(tree, SWT.NONE);
        StyledText title = new StyledText();
        section.renderTitle(group, title, tableModel);
        groupItem.setText(title.getText());
        groupItem.setData(group);
        for (PullRequestNode node : nodes) {
            StyledText text = new StyledText();
            node.renderTitle(group, text, tableModel);
            TreeItem item = new TreeItem(groupItem, SWT.NONE);
            item.setText(text.getText());
            item.setData(node);
        }
        groupItem.setExpanded(true);
    }

    private void showDetails() {
        TreeItem[] selection = tree.getSelection();
        if (selection.length == 1 && selection[0].getData() instanceof PullRequestNode) {
            StyledText details = new StyledText();
            ((PullRequestNode) selection[0].getData()).renderDetails((PullRequestGroup) selection[0].getParentItem().getData(), details, tableModel);
            tree.setToolTipText(details.getText());
        }
    }

    @Nullable
    private PullRequestSummary getSelected() {
        TreeItem[] selection = tree.getSelection();
        return selection.length == 1 && selection[0].getData() instanceof PullRequestNode ? ((PullRequestNode) selection[0].getData()).getPullRequest() : null;
    }

    private void fillMenu(@NotNull Menu menu) {
        for (MenuItem item : menuItems) {
            item.dispose();
        }
        menuItems.clear();
        PullRequestSummary pullRequest = getSelected();
        if (pullRequest == null) {
            return;
        }
        addItem(menu, "&Close...", !pullRequest.isClosed(), () -> close(pullRequest));
        addItem(menu, "&Edit...", true, () -> Operations.execute(new EditPullRequestOperation(pullRequest, actionContext, runner, dialogSettings)));
        addItem(menu, "&Integrate...", !pullRequest.isClosed(),
                () -> Operations.execute(new IntegratePullRequestOperation(pullRequest, actionContext, runner, this, this, this)));
        addItem(menu, "&Fetch", true, () -> fetch(pullRequest));
    }

    private void addItem(@NotNull Menu menu, @NotNull String text, boolean enabled, @NotNull Runnable action) {
        MenuItem item = new MenuItem(menu, SWT.PUSH);
        item.setText(text);
        item.setEnabled(enabled);
        item.addListener(SWT.Selection, event -> action.run());
        menuItems.add(item);
    }

    /** Closing stores the pull request marked closed. */
    private void close(@NotNull PullRequestSummary pullRequest) {
        PullRequestData closed = PullRequestData.fromRecordOrFail(pullRequest.getSourceKey());
        closed.setClosed(true);
        Operations.execute(new ClosePullRequestOperation(closed, actionContext, this, this));
    }

    private void fetch(@NotNull PullRequestSummary pullRequest) {
        PullRequestFetchContext context = new PullRequestFetchContext(PullRequestData.fromRecordOrFail(pullRequest.getSourceKey()), actionContext, this);
        TaskRunner.Job job = new TaskRunner.Job(output);
        new PullRequestFetchStarter(context).start(TreeHandle.LOCAL, job, job, window).run(window);
    }

    @NotNull
    ProgressMonitor getMonitor() {
        return window;
    }

    @NotNull
    @Override
    public TaskRunner getRunner() {
        return runner;
    }

    @NotNull
    @Override
    public Supplier<DialogSettings> getEnvironment() {
        return () -> dialogSettings;
    }

    @NotNull
    @Override
    public DialogSettings getDialogSettings() {
        return dialogSettings;
    }

    @NotNull
    @Override
    public ReviewOptions getIntegrateSettings() {
        return new ReviewOptions(actionContext.getConfig());
    }

    @Override
    public boolean getChoice(@NotNull String key, boolean defaultValue) {
        return choices.getOrDefault(key, defaultValue);
    }

    @Override
    public void setChoice(@NotNull String key, boolean value) {
        choices.put(key, value);
    }

    /** The repository the view's actions run on. */
    private static final class GitActionContext implements ActionContext {

        @NotNull
        private final File root;

        GitActionContext(@NotNull File root) {
            this.root = root;
        }

        /** The view holds no state an action waits for. */
        @Nullable
        @Override
        public Object getRebaseInfo() {
            return null;
        }

        /** The view's actions are enabled as its menu opens. */
        @Override
        public void register(@NotNull AbstractBranchAction action) {
        }

        @Nullable
        @Override
        public Shelf getShelf() {
            return null;
        }

        @NotNull
        @Override
        public SelectedItem getItem() {
            return new SelectedItem(new RepoHandle(root), List.of());
        }

        @NotNull
        @Override
        public TreeSelection getSelection() {
            return TreeSelection.EMPTY;
        }

        @NotNull
        @Override
        public File getFile() {
            return root;
        }
    }
}
