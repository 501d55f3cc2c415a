package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A node of a view layout: views and child nodes, laid out in a row or a column (see ViewLayoutPanel).
 */
public final class LayoutNode {

    /** A view slot of a node, or a child node when {@code node} is set. */
    public static final class Entry {
        public final String viewId;
        public final int weight;
        public final boolean visible;
        public final LayoutNode node;

        Entry(String viewId, int weight, boolean visible, LayoutNode node) {
            this.viewId = viewId;
            this.weight = weight;
            this.visible = visible;
            this.node = node;
        }
    }

    private final List<Entry> entries = new ArrayList<>();

    public void addView(@NotNull String viewId, int weight, int height, boolean visible) {
        entries.add(new Entry(viewId, weight, visible, null));
    }

    public void addChild(@NotNull LayoutNode child) {
        entries.add(new Entry(null, child.getWeight(), true, child));
    }

    @NotNull
    public List<Entry> getEntries() {
        return entries;
    }

    /** A node takes the room of its largest entry. */
    int getWeight() {
        int weight = 1;
        for (Entry entry : entries) {
            weight = Math.max(weight, entry.weight);
        }
        return weight;
    }
}
