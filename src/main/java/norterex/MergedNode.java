package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A block of the merged side: joins the blocks of the left and right sides it comes from.
 */
public final class MergedNode extends ChangeNode {
    private PaneNode left;
    private PaneNode right;

    public MergedNode(@NotNull NodeModel model, @NotNull ChangeState state) {
        super(model, state);
    }

    public void setSources(@NotNull PaneNode left, @NotNull PaneNode right) {
        this.left = left;
        this.right = right;
    }

    /** The block of the left (true) or right side this block comes from. */
    public PaneNode getSource(boolean left) {
        return left ? this.left : this.right;
    }
}
