package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * The check box that forces a push (hg push --force).
 */
public final class ForceCheckBox {

    @NotNull
    private final Button button;

    public ForceCheckBox(@NotNull String label, @NotNull Composite parent) {
        button = new Button(parent, SWT.CHECK);
        button.setText(label);
    }

    public void addListener(@NotNull Runnable listener) {
        button.addListener(SWT.Selection, event -> listener.run());
    }

    public boolean isChecked() {
        return button.getSelection();
    }

    @NotNull
    public Control getControl() {
        return button;
    }
}
