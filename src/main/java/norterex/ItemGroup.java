package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A group of tree items, shown at its index among the groups, its items ordered as its sort says.
 */
public final class ItemGroup implements GroupNode, TreeElement {

    private final String name;
    private final int index;
    private final GroupSort sort;
    /** Entries a plug-in shows in the group besides the tree's items. */
    @NotNull
    private List children = new ArrayList();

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

    @NotNull
    List getChildren() {
        return children;
    }

    void setChildren(@NotNull List children) {
        this.children = children;
    }
}
