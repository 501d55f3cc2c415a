package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

/**
 * The field a pull request's assignees are entered in, separated by commas ({@link AssigneeFields}).
 */
final class AssigneeField implements ValidatedControl {

    @NotNull
    private final Text text;

    AssigneeField(@NotNull Composite parent) {
        new Label(parent, SWT.NONE).setText("Assignees (comma-separated):");
        text = new Text(parent, SWT.BORDER | SWT.SINGLE);
    }

    void setText(@NotNull String value) {
        text.setText(value);
    }

    @NotNull
    String getText() {
        return text.getText();
    }

    void addListener(@NotNull Listener listener) {
        text.addListener(SWT.Modify, listener);
    }

    @NotNull
    @Override
    public Text getControl() {
        return text;
    }
}
