/*
 * Builds the branches tree model on AbstractTreeModel, using a GroupingTree for grouping and a
 * GroupComparator to order groups. It creates BranchesView instances from the settings holder and
 * refreshes from the event dispatch thread. It exposes snapshots of its state: a TreeState that
 * sorts current items into three lists plus flags for which named groups exist, and a
 * TreeSelection built from the source's removed list. Actions are wrapped as ActionCondition
 * objects carrying this model.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import com.miratra.q.gui.GuiChecks;
import org.jetbrains.annotations.NotNull;

public final class BranchesModel extends AbstractTreeModel {
    private final SettingsHolder settingsHolder;

    @NotNull
    public static BranchesModel create(@NotNull SettingsHolder settingsHolder, ItemSource source, boolean includeTags, boolean includeShelves) {
        if (settingsHolder == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        GroupingTree grouping = new GroupingTree(includeTags, includeShelves);
        return new BranchesModel(grouping, settingsHolder, source);
    }

    private BranchesModel(@NotNull GroupingTree grouping, @NotNull SettingsHolder settingsHolder, ItemSource source) {
        super(grouping, settingsHolder, source, new GroupComparator());
        if (grouping == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (settingsHolder == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        this.settingsHolder = settingsHolder;
    }

    protected TreeView createView(@NotNull RepoHandle repoHandle, StatusLists lists, ViewSettings settings) {
        if (repoHandle == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (settings == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
        // The view takes both settings objects from the holder, with getSettings2 passed ahead of
        // getSettings1; the lists argument is not passed on.
        BranchesView view = new BranchesView(repoHandle, settingsHolder.getSettings2(), settingsHolder.getSettings1(), settings);
        if (view == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return view;
    }

    public void refreshFrom(RepoPath path, boolean force) {
        GuiChecks.assertEventDispatchThread();
        boolean inside = RepoPath.contains(path, getRoot());
        // Unless force is set, returns without work when RepoPath.contains reports true for path
        // against the current root; otherwise refresh runs before reload.
        if (!force && inside) {
            return;
        }
        refresh(path);
        reload();
    }

    @NotNull
    public TreeState getTreeState() {
        List branchItems = new ArrayList<>();
        List tagItems = new ArrayList<>();
        List shelfItems = new ArrayList<>();
        // Branch items are split by their reference: local ones to the first list, remote ones to
        // the second, and ones that are neither are dropped; shelved items go to the third list,
        // and any other item type throws IllegalKindException.
        for (TreeItem item : (List<TreeItem>) getItems()) {
            if (item instanceof BranchItem) {
                BranchItem branchItem = (BranchItem) item;
                RevisionChange ref = branchItem.getRef();
                if (ref.isLocal()) {
                    branchItems.add(branchItem);
                } else if (ref.isRemote()) {
                    tagItems.add(branchItem);
                }
            } else if (item instanceof ShelvedItem) {
                shelfItems.add((ShelvedItem) item);
            } else {
                throw new IllegalKindException();
            }
        }
        boolean hasBranches = false;
        boolean hasTags = false;
        boolean hasShelves = false;
        // Each flag is set if a group with that exact name exists; the names match those
        // GroupingTree gives its groups, and other names are ignored.
        for (ItemGroup group : (Set<ItemGroup>) getGroups()) {
            String name = group.getName();
            if (Equality.areEqual(name, "Branches")) {
                hasBranches = true;
                continue;
            }
            if (Equality.areEqual(name, "Tags")) {
                hasTags = true;
                continue;
            }
            if (!Equality.areEqual(name, "Shelves")) continue;
            hasShelves = true;
        }
        return new TreeState(getRoot(), true, branchItems, tagItems, shelfItems, hasBranches, hasTags, hasShelves);
    }

    @NotNull
    public TreeSelection getSelection() {
        // The source is cast to StatusLists; with no source the shared EMPTY selection is
        // returned, otherwise the selection wraps the removed list, the same list GroupingTree
        // fills the Shelves group from.
        StatusLists lists = (StatusLists) getSource();
        if (lists == null) {
            TreeSelection empty = TreeSelection.EMPTY;
            if (empty == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            }
            return empty;
        }
        TreeSelection selection = new TreeSelection(lists.getRemoved());
        if (selection == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return selection;
    }

    public void queueAction(@NotNull OperationKey key, @NotNull OperationRegistry operations, @NotNull ActionContext context) {
        if (key == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (operations == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (context == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
        // Packs the arguments into an ActionCondition owned by this model and hands it to the base
        // class's queueAction overload.
        queueAction(new ActionCondition(this, context, operations, key));
    }

    @Override
    protected TreeView createView(RepoHandle repoHandle, Object lists, ViewSettings settings) {
        return this.createView(repoHandle, (StatusLists) lists, settings);
    }
}
