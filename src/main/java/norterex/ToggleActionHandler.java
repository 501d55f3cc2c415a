package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * An on/off action (the blame window's Follow): switching it tells the listeners.
 */
final class ToggleActionHandler implements LineHistoryActions {

    private final ProgressCallback progress;
    private final ActionStyle style;
    private final UI ui;
    private final List<ToggleListener> listeners = new ArrayList<>();
    private boolean selected;

    ToggleActionHandler(@NotNull ProgressCallback progress, @NotNull ActionStyle style, @NotNull UI ui) {
        this.progress = progress;
        this.style = style;
        this.ui = ui;
    }

    void addListener(@NotNull ToggleListener listener) {
        listeners.add(listener);
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    void setSelected(boolean selected) {
        if (this.selected == selected || ui.isDisposed()) {
            return;
        }
        this.selected = selected;
        progress.setMessage(selected ? "Follow on" : "Follow off");
        for (ToggleListener listener : new ArrayList<>(listeners)) {
            if (selected) {
                listener.toggledOn();
            } else {
                listener.toggledOff();
            }
        }
    }
}
