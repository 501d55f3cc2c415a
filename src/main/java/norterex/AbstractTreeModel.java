package norterex;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A grouped tree of items of one repository: loads the items from its source, puts them into groups, tells its
 * listeners, and runs the actions queued until their condition holds.
 */
public abstract class AbstractTreeModel {

    private final Grouping grouping;
    private final ItemSource itemSource;
    private final Comparator groupComparator;
    private final List<ModelRefreshListener> listeners = new ArrayList<>();
    private final List<Condition> queuedActions = new ArrayList<>();
    private RepoPath root;
    private Object source;
    private GroupedItems items = new GroupedItems();

    protected AbstractTreeModel(@NotNull Grouping grouping, @NotNull SettingsHolder settingsHolder, @NotNull ItemSource itemSource,
                                @NotNull Comparator groupComparator) {
        this.grouping = grouping;
        this.itemSource = itemSource;
        this.groupComparator = groupComparator;
    }

    protected abstract TreeView createView(RepoHandle repoHandle, Object lists, ViewSettings settings);

    /** A view showing this model's repository in the settings' tree. */
    @NotNull
    public TreeView openView(@NotNull ViewSettings settings) {
        TreeView view = createView(new RepoHandle(root.getFile()), source, settings);
        view.attach(this);
        return view;
    }

    public void addRefreshListener(@NotNull ModelRefreshListener listener) {
        listeners.add(listener);
    }

    /** The repository the model shows. */
    @Nullable
    public RepoPath getRoot() {
        return root;
    }

    /** Points the model at the repository of the given path; {@link #reload()} loads its items. */
    public void refresh(@NotNull RepoPath path) {
        root = path;
    }

    /** Loads the items again, tells the listeners, and runs the queued actions whose condition now holds. */
    public void reload() {
        source = itemSource.loadItems(root);
        items = grouping.buildItems(source);
        for (ModelRefreshListener listener : listeners) {
            listener.refresh();
        }
        queuedActions.removeIf(Condition::isSatisfied);
    }

    /** The items last loaded (for the branches view: a {@link StatusLists}), null before the first load. */
    @Nullable
    public Object getSource() {
        return source;
    }

    /** The groups in their order. */
    @NotNull
    public Set getGroups() {
        Set groups = new TreeSet(groupComparator);
        groups.addAll(items.getGroups());
        return groups;
    }

    @NotNull
    public List<TreeItem> getItems(@NotNull ItemGroup group) {
        return items.getItems(group);
    }

    /** The items of all groups. */
    @NotNull
    public List getItems() {
        List result = new ArrayList();
        for (ItemGroup group : items.getGroups()) {
            result.addAll(items.getItems(group));
        }
        return result;
    }

    /** Runs the action now if its condition holds, else after the first reload after which it holds. */
    public void queueAction(@NotNull Condition action) {
        if (!action.isSatisfied()) {
            queuedActions.add(action);
        }
    }
}
