package norterex;

import com.miratra.base.gui.Icon;
import com.miratra.base.gui.StyledText;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An entry of a section of a branches view ({@link PullRequestGroup}): its title and details as styled text.
 */
public abstract class AbstractTreeNode extends TreeNode {

    /** What the entry shows. */
    public abstract Object getValue();

    public abstract int getChildCount();

    public abstract String getTitle();

    public abstract boolean isExpandable();

    @Nullable
    public abstract Icon getIcon();

    public abstract void renderTitle(@NotNull PullRequestGroup group, @NotNull StyledText text, @NotNull CommitTableModel model);

    public abstract void renderDetails(@NotNull PullRequestGroup group, @NotNull StyledText text, @NotNull CommitTableModel model);

    /** What tells the entry from the others of its section. */
    public abstract String getKey();

    @Override
    public boolean isDirectory() {
        return isExpandable();
    }

    @NotNull
    @Override
    public String getPathKey() {
        return getKey();
    }
}
