package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One line of a text: the block (node) it belongs to, the node it came from, and the id of its text in a
 * {@link StringTable} (-1 until set), by which lines are compared.
 */
public final class LineEntry {
    private Object node;
    private Object origin;
    private int textId = -1;

    public LineEntry(@Nullable Object node) {
        this.node = node;
    }

    @Nullable
    public Object getNode() {
        return this.node;
    }

    public void setNode(@Nullable Object node) {
        this.node = node;
    }

    public void setOrigin(@Nullable Object origin) {
        this.origin = origin;
    }

    public void setTextId(int textId) {
        this.textId = textId;
    }

    public static boolean isSameLine(@NotNull LineEntry first, @NotNull LineEntry second) {
        return (first.textId >= 0) && (first.textId == second.textId);
    }
}
