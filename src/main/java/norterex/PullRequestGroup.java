package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A section's group of entries in a branches view: the section and its entries in their order.
 */
public final class PullRequestGroup {

    @NotNull
    private final Section section;
    @NotNull
    private final List<AbstractTreeNode> children;

    public PullRequestGroup(@NotNull Section section, @NotNull List<? extends AbstractTreeNode> children) {
        this.section = section;
        this.children = new ArrayList<>(children);
    }

    @NotNull
    public Section getSection() {
        return section;
    }

    public int getCount() {
        return children.size();
    }

    @NotNull
    public List<AbstractTreeNode> getChildren() {
        return Collections.unmodifiableList(children);
    }
}
