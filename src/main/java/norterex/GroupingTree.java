/*
 * Sorts status lists into up to three groups for the branches tree: Branches at index 0, Tags at 1
 * and Shelves at 2. Group objects are created lazily and kept across calls, so identity checks
 * against the branches group stay valid between builds. Items are flat: every child lookup returns
 * an empty list.
 */
package norterex;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

final class GroupingTree implements Grouping {
    private final boolean includeTags;
    private final boolean includeShelves;
    private ItemGroup branchesGroup;
    private ItemGroup tagsGroup;
    private ItemGroup shelvesGroup;

    public GroupingTree(boolean includeTags, boolean includeShelves) {
        this.includeTags = includeTags;
        this.includeShelves = includeShelves;
    }

    @NotNull
    public GroupedItems buildItems(StatusLists lists) {
        if (lists == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // The Branches group is always added, even with no branch items, while Tags and Shelves
        // are created only when an item needs them.
        if (branchesGroup == null) {
            branchesGroup = new ItemGroup("Branches", 0, GroupSort.BY_NAME);
        }
        GroupedItems items = new GroupedItems();
        items.addGroup(branchesGroup);
        for (BranchItem item : (List<BranchItem>) lists.getAdded()) {
            RevisionChange ref = item.getRef();
            // References that are PriorityOption instances go to Tags, or are skipped when tags
            // are excluded; every other reference must be a MergeRevisionChange and goes to
            // Branches.
            if (ref instanceof PriorityOption) {
                if (!includeTags) continue;
                if (tagsGroup == null) {
                    tagsGroup = new ItemGroup("Tags", 1, GroupSort.BY_NAME);
                }
                items.addItem(tagsGroup, item);
                continue;
            }
            Assert.isTrue(ref instanceof MergeRevisionChange);
            items.addItem(branchesGroup, item);
        }
        if (includeShelves) {
            // Shelved items come from the removed list and are read only when shelves are
            // included.
            for (ShelvedItem shelf : (List<ShelvedItem>) lists.getRemoved()) {
                if (shelvesGroup == null) {
                    // Shelves keep their incoming order, while the other two groups sort by name.
                    shelvesGroup = new ItemGroup("Shelves", 2, GroupSort.AS_IS);
                }
                items.addItem(shelvesGroup, shelf);
            }
        }
        if (items == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return items;
    }

    public boolean isBranchesGroup(@NotNull ItemGroup group) {
        if (group == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // Compares by identity, so only the exact group instance this grouping created matches,
        // not another group with the same name.
        return group == branchesGroup;
    }

    public boolean isBranchesGroupKey(@NotNull ItemGroup group) {
        if (group == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // Same identity test as isBranchesGroup.
        return group == branchesGroup;
    }

    @Override
    public List childrenOf(@NotNull TreeItem item) {
        if (item == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        List list = Collections.emptyList();
        if (list == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return list;
    }

    public List childrenOf(@NotNull ItemGroup group) {
        if (group == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        List list = Collections.emptyList();
        if (list == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return list;
    }

    @Override
    public boolean isBranchesGroupKey(GroupNode node) {
        // Bridge overloads cast to ItemGroup or StatusLists, so any other type throws
        // ClassCastException.
        return isBranchesGroupKey((ItemGroup) node);
    }

    @Override
    public boolean isBranchesGroup(GroupNode node) {
        return isBranchesGroup((ItemGroup) node);
    }

    @Override
    public List childrenOf(GroupNode node) {
        return childrenOf((ItemGroup) node);
    }

    @Override
    public GroupedItems buildItems(Object lists) {
        return buildItems((StatusLists) lists);
    }
}
