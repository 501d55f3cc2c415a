package norterex;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * A labelled check box of a dialog.
 */
public final class CheckOption {

    @NotNull
    private final Button button;

    public CheckOption(@NotNull String label, @NotNull Composite parent) {
        button = new Button(parent, SWT.CHECK);
        button.setText(label);
    }

    /** Joins the dialog's controls (see {@link AbstractDialog#controls}): disabled with them, enabled with them. */
    public void bind(@NotNull List<Control> controls) {
        controls.add(button);
    }

    public boolean isChecked() {
        return button.getSelection();
    }

    @NotNull
    public Button getControl() {
        return button;
    }
}
