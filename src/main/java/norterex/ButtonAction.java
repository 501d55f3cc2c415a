package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The action behind a dialog button: its label and enabled state follow to the button once the button exists.
 */
public abstract class ButtonAction {

    @NotNull
    private String label;
    private boolean enabled = true;
    @Nullable
    private Button button;

    protected ButtonAction() {
        this("");
    }

    protected ButtonAction(@NotNull String label) {
        this.label = label;
    }

    /** Runs when the button is pressed. */
    protected abstract void runAction();

    @NotNull
    public String getLabel() {
        return label;
    }

    public void setLabel(@NotNull String label) {
        this.label = label;
        if (button != null && !button.isDisposed()) {
            button.setText(label);
            button.getParent().layout(true);
        }
    }

    public void setText(@NotNull String label) {
        setLabel(label);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (button != null && !button.isDisposed()) {
            button.setEnabled(enabled);
        }
    }

    /** Binds the action to the button that shows it. */
    void attach(@NotNull Button button) {
        this.button = button;
        button.setText(label);
        button.setEnabled(enabled);
        button.addListener(SWT.Selection, e -> {
            if (enabled) {
                runAction();
            }
        });
    }
}
