package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A labelled single-line text field of a credentials panel.
 */
public class TextField implements Validatable {

    @NotNull
    private final Label label;
    @NotNull
    protected final Text text;

    protected TextField(@NotNull String label, @NotNull Composite parent, int style) {
        this.label = new Label(parent, SWT.NONE);
        this.label.setText(label);
        this.text = new Text(parent, SWT.BORDER | SWT.SINGLE | style);
    }

    @NotNull
    public static TextField create(@NotNull String label, @NotNull Composite parent) {
        return new TextField(label, parent, SWT.NONE);
    }

    @NotNull
    public Label getLabel() {
        return label;
    }

    @NotNull
    @Override
    public Text getControl() {
        return text;
    }

    /** The text without surrounding blanks; null if empty. */
    @Nullable
    public String getText() {
        String value = text.getText().trim();
        return value.isEmpty() ? null : value;
    }

    public void setText(@Nullable String value) {
        text.setText(value != null ? value : "");
    }

    public void setEnabledState(@NotNull EnabledState state) {
        label.setEnabled(state.isEnabled());
        text.setEnabled(state.isEnabled());
    }
}
