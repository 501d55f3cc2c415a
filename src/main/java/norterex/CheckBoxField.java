package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * A check box whose changes are told to field listeners.
 */
final class CheckBoxField {

    private final Button button;

    CheckBoxField(@NotNull String label, @NotNull Composite parent) {
        button = new Button(parent, SWT.CHECK);
        button.setText(label);
    }

    @NotNull
    public Button getControl() {
        return button;
    }

    boolean isSelected() {
        return button.getSelection();
    }

    void setSelected(boolean selected) {
        button.setSelection(selected);
    }

    void addListener(@NotNull FieldListener listener) {
        button.addListener(SWT.Selection, event -> listener.changed(new FieldEvent(this)));
    }

    void addTo(@NotNull ControlGroup group) {
        group.add(button);
    }
}
