package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The blocks ({@link ChangeNode}s) of one side of a {@link ThreeWayModel}, in the order of the text.
 */
public final class NodeModel {
    private final ThreeWayModel owner;
    private final List<ChangeNode> nodes = new ArrayList<>();

    public NodeModel(@NotNull ThreeWayModel owner) {
        this.owner = owner;
    }

    public void clear() {
        this.nodes.clear();
    }

    int add(@NotNull ChangeNode node) {
        this.nodes.add(node);
        return this.nodes.size() - 1;
    }

    @Nullable
    ChangeNode get(int index) {
        return (index >= 0) && (index < this.nodes.size()) ? this.nodes.get(index) : null;
    }
}
