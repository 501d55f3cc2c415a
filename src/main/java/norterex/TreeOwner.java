package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Holds sibling nodes in the order they were added; gives each node its neighbours.
 */
public class TreeOwner {

    private final List<SiblingNode> nodes = new ArrayList<>();

    void addNode(@NotNull SiblingNode node) {
        nodes.add(node);
    }

    @Nullable
    SiblingNode getPrevious(@NotNull SiblingNode node) {
        int index = nodes.indexOf(node);
        return index > 0 ? nodes.get(index - 1) : null;
    }

    @Nullable
    SiblingNode getNext(@NotNull SiblingNode node) {
        int index = nodes.indexOf(node);
        return index >= 0 && index < nodes.size() - 1 ? nodes.get(index + 1) : null;
    }
}
