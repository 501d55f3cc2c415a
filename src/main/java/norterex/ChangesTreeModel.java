package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The changed files a changes view walks through, and which of them are selected; tells its refresh listeners when
 * the files are set anew.
 */
public final class ChangesTreeModel {

    private final List<ModelRefreshListener> refreshListeners = new ArrayList<>();
    private List<ChangeEntry> items = List.of();
    private List<ChangeEntry> selectedItems = List.of();

    /** Sets the files (the selection keeps the paths still there) and tells the refresh listeners. */
    public void setItems(@NotNull List<ChangeEntry> items) {
        this.items = List.copyOf(items);
        List<ChangeEntry> kept = new ArrayList<>();
        for (ChangeEntry item : this.items) {
            for (ChangeEntry selected : selectedItems) {
                if (item.getPath().equals(selected.getPath())) {
                    kept.add(item);
                }
            }
        }
        selectedItems = Collections.unmodifiableList(kept);
        for (ModelRefreshListener listener : new ArrayList<>(refreshListeners)) {
            listener.refresh();
        }
    }

    @NotNull
    public List<ChangeEntry> getAllItems() {
        return items;
    }

    @NotNull
    public List<ChangeEntry> getSelectedItems() {
        return selectedItems;
    }

    @Nullable
    public ChangeEntry getFirstItem() {
        return items.isEmpty() ? null : items.get(0);
    }

    public void select(@NotNull ChangeEntry item) {
        selectedItems = List.of(item);
    }

    public void addRefreshListener(@NotNull ModelRefreshListener listener) {
        refreshListeners.add(listener);
    }
}
