package norterex;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Tree items by group; the groups in their index order, the items of a BY_NAME group by name.
 */
public final class GroupedItems {

    private final Map<ItemGroup, List<TreeItem>> items = new LinkedHashMap<>();

    void addGroup(@NotNull ItemGroup group) {
        items.computeIfAbsent(group, key -> new ArrayList<>());
    }

    void addItem(@NotNull ItemGroup group, @NotNull TreeItem item) {
        items.computeIfAbsent(group, key -> new ArrayList<>()).add(item);
    }

    @NotNull
    public List<ItemGroup> getGroups() {
        List<ItemGroup> groups = new ArrayList<>(items.keySet());
        groups.sort(new GroupComparator());
        return groups;
    }

    @NotNull
    public List<TreeItem> getItems(@NotNull ItemGroup group) {
        List<TreeItem> result = new ArrayList<>(items.getOrDefault(group, List.of()));
        if (group.getSort() == GroupSort.BY_NAME) {
            result.sort(Comparator.comparing(TreeItem::getName, String.CASE_INSENSITIVE_ORDER));
        }
        return result;
    }
}
