package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A labelled single-line text field of a dialog; a layout places the label and, two columns on, the text.
 */
public final class InputField {

    @NotNull
    private final Label label;
    @NotNull
    private final Text text;

    public InputField(@NotNull String label, @NotNull Composite parent) {
        this.label = new Label(parent, SWT.NONE);
        this.label.setText(label);
        this.text = new Text(parent, SWT.BORDER | SWT.SINGLE);
    }

    @NotNull
    public Label getLabel() {
        return label;
    }

    @NotNull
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

    public void setEnabled(boolean enabled) {
        label.setEnabled(enabled);
        text.setEnabled(enabled);
    }

    public void focus() {
        text.setFocus();
        text.selectAll();
    }
}
