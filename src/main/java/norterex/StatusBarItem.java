package norterex;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * An item of a StatusBar.
 */
public final class StatusBarItem {
    @NotNull
    private final Button button;

    StatusBarItem(@NotNull Button button) {
        this.button = button;
    }

    public void setImage(@NotNull Image image) {
        if (!button.isDisposed()) {
            button.setImage(image);
            button.getParent().layout(true);
        }
    }

    public void setText(@NotNull String text) {
        if (!button.isDisposed()) {
            button.setText(text);
            button.getParent().layout(true);
        }
    }

    @NotNull
    public Control getControl() {
        return button;
    }
}
