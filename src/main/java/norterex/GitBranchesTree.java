package norterex;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.miratra.q.gui.ChangeListener;
import com.miratra.q.gui.ChangeListeners;
import com.miratra.q.gui.RichTextWriter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The branches view of a Git repository as a {@link ViewPlugin} sees it ({@link TreeModel}): each time the view shows
 * the branches anew, the local branches become {@link BranchEntry}s and the plug-in builds its entries from the
 * repository's refs; then the tree shows under a branch the entries the plug-in put there (headed by their
 * {@link EntryGroup}, the incoming pull requests'), and the plug-in's nodes after the view's groups. Choosing a branch
 * tells the plug-in the selection ({@link SelectionEvent}); the plug-in's entries stay as they are when one is chosen.
 */
final class GitBranchesTree implements TreeModel, NodeVisitor, ModelRefreshListener {

    private static final CommitTableModel MODEL = () -> new CommitTableModel.Formats(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT));

    @NotNull
    private final Tree tree;
    @NotNull
    private final File root;
    @NotNull
    private final ViewPlugin plugin;
    private final ChangeListeners listeners = new ChangeListeners();
    private List<BranchEntry> branches = new ArrayList<>();
    private List rows = new ArrayList();
    @Nullable
    private RefMapping refs;
    private boolean loading;
    /** The tree items shown for the plug-in, removed when it shows them anew. */
    private final List<TreeItem> shown = new ArrayList<>();
    private final Map<TreeElement, TreeItem> nodes = new HashMap<>();

    GitBranchesTree(@NotNull Tree tree, @NotNull File root, @NotNull ViewPlugin plugin) {
        this.tree = tree;
        this.root = root;
        this.plugin = plugin;
        plugin.attachTreeModel(this);
        // choosing one of the plug-in's own entries leaves them as they are
        tree.addListener(SWT.Selection, event -> {
            if (!shown.contains(event.item)) {
                listeners.fire(new SelectionEvent());
            }
        });
    }

    /** The view showed the branches anew: the entries are built again, and the selection (none now) told. */
    @Override
    public void refresh() {
        loading = true;
        try {
            ReviewSnapshot snapshot = new ReviewSnapshot(root);
            try {
                RepositoryContext context = snapshot.getContext();
                List<RefName> names = snapshot.getRefNames();
                List<BranchEntry> entries = new ArrayList<>();
                List refLinks = new ArrayList();
                for (RefName name : names) {
                    NodeId commit = context.findRef(name);
                    if (name.isLocal()) {
                        entries.add(new BranchEntry(name));
                    }
                    if (commit != null) {
                        refLinks.add(new RefLink(name, commit));
                    }
                }
                Map previous = new HashMap();
                for (Object row : rows) {
                    previous.put(row, row);
                }
                refs = RefMapping.create(context, names);
                branches = entries;
                rows = plugin.buildEntries(refLinks, previous, snapshot);
            } finally {
                snapshot.close();
            }
        } finally {
            loading = false;
        }
        reload();
        listeners.fire(new SelectionEvent());
    }

    @NotNull
    @Override
    public List getBranchEntries() {
        return branches;
    }

    @NotNull
    @Override
    public List getRowEntries() {
        return rows;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    /** Shows the plug-in's entries: under their branches and in the plug-in's nodes. */
    @Override
    public void reload() {
        if (tree.isDisposed()) {
            return;
        }
        Object selected = tree.getSelectionCount() == 1 ? tree.getSelection()[0].getData() : null;
        tree.setRedraw(false);
        for (TreeItem item : shown) {
            if (!item.isDisposed()) {
                item.dispose();
            }
        }
        shown.clear();
        nodes.clear();
        for (BranchEntry branch : branches) {
            TreeItem item = findBranch(branch.getKey());
            if (item != null && !branch.getChildren().isEmpty()) {
                RichTextWriter heading = new RichTextWriter();
                IncomingPullRequestsGroup.INSTANCE.renderDetails(heading);
                TreeItem group = add(new TreeItem(item, SWT.NONE), heading.getText(), IncomingPullRequestsGroup.INSTANCE);
                for (Object child : branch.getChildren()) {
                    add(new TreeItem(group, SWT.NONE), titleOf(child), child);
                }
                group.setExpanded(true);
                item.setExpanded(true);
            }
        }
        plugin.populateNodes(rows, this);
        for (Map.Entry<TreeElement, TreeItem> node : nodes.entrySet()) {
            if (node.getKey() instanceof ItemGroup) {
                for (Object child : ((ItemGroup) node.getKey()).getChildren()) {
                    add(new TreeItem(node.getValue(), SWT.NONE), titleOf(child), child);
                }
            }
            node.getValue().setExpanded(true);
        }
        tree.setRedraw(true);
        for (TreeItem item : shown) {
            if (selected != null && selected.equals(item.getData())) {
                tree.setSelection(item);
            }
        }
    }

    @Nullable
    @Override
    public Object getSelection() {
        return refs != null ? new TreeSelection(List.of(), new RepoHandle(root), List.of(), refs) : null;
    }

    @Override
    public void addListener(@NotNull ChangeListener listener) {
        listeners.add(listener);
    }

    @Override
    public void addNode(@NotNull TreeElement node) {
        nodes.put(node, add(new TreeItem(tree, SWT.NONE), titleOf(node), node));
    }

    /** A child of a node that was not added is not shown. */
    @Override
    public void addChild(@NotNull TreeElement node, @NotNull TreeElement child) {
        TreeItem parent = nodes.get(node);
        if (parent != null) {
            add(new TreeItem(parent, SWT.NONE), titleOf(child), child);
        }
    }

    @NotNull
    private TreeItem add(@NotNull TreeItem item, @NotNull String text, @NotNull Object data) {
        item.setText(text);
        item.setData(data);
        shown.add(item);
        return item;
    }

    /** The item of the local branch among the view's branches; null if it shows none. */
    @Nullable
    private TreeItem findBranch(@NotNull RefName branch) {
        for (TreeItem group : tree.getItems()) {
            if (group.getData() instanceof ItemGroup && ((ItemGroup) group.getData()).getName().equals("Branches")) {
                for (TreeItem item : group.getItems()) {
                    if (item.getData() instanceof norterex.TreeItem && ((norterex.TreeItem) item.getData()).getName().equals(branch.getName())) {
                        return item;
                    }
                }
            }
        }
        return null;
    }

    /** A node's text: a group's name, a pull request labelled with its number, a fetched one's ref. */
    @NotNull
    private static String titleOf(@NotNull Object element) {
        if (element instanceof ItemGroup) {
            return ((ItemGroup) element).getName();
        }
        RichTextWriter writer = new RichTextWriter();
        if (element instanceof SummaryRenderer) {
            ((SummaryRenderer) element).renderLabelled(Prefix.NONE, writer, MODEL);
        } else if (element instanceof PullRequestRow) {
            PullRequestRow row = (PullRequestRow) element;
            writer.append(row.getPullRequestRef().getName().getShortName());
            if (row.getRenderer() != null) {
                row.getRenderer().renderSummary(writer, MODEL);
            }
        } else {
            writer.append(String.valueOf(element));
        }
        return writer.getText();
    }
}
