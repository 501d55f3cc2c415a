package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * What a {@link ListControl} shows at one moment: the keys of its selected rows and its top row.
 */
public final class ViewState {

    private final List<NodeKey> selectedKeys;
    private final int topIndex;

    private ViewState(@NotNull List<NodeKey> selectedKeys, int topIndex) {
        this.selectedKeys = selectedKeys;
        this.topIndex = topIndex;
    }

    @NotNull
    public static ViewState of(@NotNull ListControl view) {
        final List<NodeKey> keys = new ArrayList<>();
        for (ListNode node : view.getSelectedNodes()) {
            keys.add(node.getKey());
        }
        return new ViewState(keys, view.getWidget().getTopIndex());
    }
}
