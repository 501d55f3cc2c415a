package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * The text views of a window that show file content: while enabled they all show it in the text font.
 */
final class TextViewGroup {

    @NotNull
    private final FontData[] fontData;
    private final List<Control> controls = new ArrayList<>();
    /**
     * Created on first use, shared by every control, and disposed when the last control goes.
     */
    private Font font;
    private boolean enabled;

    private TextViewGroup(@NotNull FontData[] fontData) {
        this.fontData = fontData;
    }

    @NotNull
    static TextViewGroup create(@NotNull FontData[] fontData) {
        return new TextViewGroup(fontData);
    }

    void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            // Disabling returns each live control to its default font. The shared font is kept
            // until the last control is disposed.
            controls.stream().filter(c -> !c.isDisposed()).forEach(c -> c.setFont(null));
        }
        controls.forEach(this::apply);
    }

    void add(@NotNull AnnotateTable table) {
        add(table.getControl());
    }

    void add(@NotNull LineHistoryTable table) {
        add(table.getControl());
    }

    private void add(@NotNull Control control) {
        controls.add(control);
        // When the last control is disposed, the shared font is freed; a later add creates a new
        // one.
        control.addDisposeListener(e -> {
            controls.remove(control);
            if (controls.isEmpty() && font != null) {
                font.dispose();
                font = null;
            }
        });
        apply(control);
    }

    private void apply(@NotNull Control control) {
        // Does nothing while disabled, and never touches a disposed control.
        if (!enabled || control.isDisposed()) {
            return;
        }
        if (font == null) {
            // Made on the display of the first control that needs it.
            font = new Font(control.getDisplay(), fontData);
        }
        control.setFont(font);
    }
}
