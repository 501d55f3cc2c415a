package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A group of tree items, shown at its index among the groups, its items ordered as its sort says.
 */
public final class ItemGroup implements GroupNode {

    private final String name;
    private final int index;
    private final GroupSort sort;

    ItemGroup(@NotNull String name, int index, @NotNull GroupSort sort) {
        this.name = name;
        this.index = index;
        this.sort = sort;
    }

    @NotNull
    @Override
    public String getName() {
        return name;
    }

    public int getIndex() {
        return index;
    }

    @NotNull
    GroupSort getSort() {
        return sort;
    }
}
