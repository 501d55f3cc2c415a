package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A labelled field for a commit message in a dialog.
 */
public final class CommitMessageField {

    private static final int LINES = 4;

    @NotNull
    private final String label;
    private final boolean multiLine;
    @Nullable
    private Text text;
    @NotNull
    private String initialText = "";
    private boolean enabled = true;
    private final List<Listener> listeners = new ArrayList<>();

    private CommitMessageField(@NotNull String label, boolean multiLine) {
        this.label = label;
        this.multiLine = multiLine;
    }

    /**
     * A field for the commit message of a job on the repository of {@code shell}.
     *
     * @param multiLine whether the message may have several lines
     */
    @NotNull
    public static CommitMessageField create(@NotNull String label, @NotNull ActionContext shell, @NotNull GitHubAccount gitHub,
                                            @NotNull ProgressListener progress, boolean multiLine) {
        return new CommitMessageField(label, multiLine);
    }

    /** The label above the text field, in a panel of {@code parent}. */
    @NotNull
    public Control createControl(@NotNull Shell shell, @NotNull Composite parent) {
        Composite panel = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout(1, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        panel.setLayout(layout);
        new Label(panel, SWT.NONE).setText(label + ":");
        Text field = new Text(panel, SWT.BORDER | (multiLine ? SWT.MULTI | SWT.WRAP | SWT.V_SCROLL : SWT.SINGLE));
        GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
        data.heightHint = multiLine ? field.getLineHeight() * LINES : SWT.DEFAULT;
        field.setLayoutData(data);
        field.setText(initialText);
        field.setEnabled(enabled);
        for (Listener listener : listeners) {
            field.addListener(SWT.Modify, listener);
        }
        text = field;
        return panel;
    }

    /** The listener is told when the text changes (added before the control is made). */
    public void addListener(@NotNull Listener listener) {
        listeners.add(listener);
        if (text != null && !text.isDisposed()) {
            text.addListener(SWT.Modify, listener);
        }
    }

    public void setText(@Nullable String message) {
        initialText = message != null ? message : "";
        if (text != null && !text.isDisposed()) {
            text.setText(initialText);
        }
    }

    @NotNull
    public String getText() {
        return text != null && !text.isDisposed() ? text.getText() : initialText;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (text != null && !text.isDisposed()) {
            text.setEnabled(enabled);
        }
    }
}
