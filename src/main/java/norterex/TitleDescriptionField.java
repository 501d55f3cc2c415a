package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A labelled text field for a title followed by a description (its first line is the title).
 */
final class TitleDescriptionField implements ValidatedControl {

    @NotNull
    private final Label label;
    @NotNull
    private final Text text;
    @NotNull
    private String initial = "";

    /**
     * @param multiLine whether the description may take more lines
     */
    TitleDescriptionField(@NotNull String label, boolean multiLine, @NotNull Composite parent) {
        this.label = new Label(parent, SWT.NONE);
        this.label.setText(label + ":");
        text = new Text(parent, SWT.BORDER | (multiLine ? SWT.MULTI | SWT.WRAP | SWT.V_SCROLL : SWT.SINGLE));
    }

    /** The size the text area asks for. */
    void setSize(@NotNull Point size) {
        GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
        data.widthHint = size.x;
        data.heightHint = size.y;
        text.setLayoutData(data);
    }

    void setText(@NotNull String value) {
        initial = value;
        text.setText(value);
    }

    /** The text without leading and trailing blanks; null if there is none. */
    @Nullable
    String getText() {
        String value = text.getText().trim();
        return value.isEmpty() ? null : value;
    }

    void addListener(@NotNull Listener listener) {
        text.addListener(SWT.Modify, listener);
    }

    /** Shows the text set last again. */
    void reset() {
        if (!text.isDisposed()) {
            text.setText(initial);
        }
    }

    @NotNull
    @Override
    public Text getControl() {
        return text;
    }

    @NotNull
    Label getLabel() {
        return label;
    }
}
