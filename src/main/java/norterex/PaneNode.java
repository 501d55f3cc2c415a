/*
 * Side-pane change node that keeps a link to its merged-pane node; ThreeWayModel points each side
 * root at the merged root.
 */
package norterex;

public final class PaneNode extends ChangeNode {
    public PaneNode(NodeModel model, ChangeState state) {
        super(model, state);
    }

    public MergedNode getParent() {
        return this.parent;
    }

    public void setParent(MergedNode value) {
        this.parent = value;
    }

    private MergedNode parent;
}
