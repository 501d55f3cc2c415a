package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Asks what a repository command takes: a text (a commit message, a path, a name) and the options it offers.
 */
final class CommandDialog extends AbstractDialog {

    @NotNull
    private final String label;
    @NotNull
    private String text;
    private final boolean multiLine;
    @NotNull
    private final String[] options;
    private final boolean[] checked;
    private Text field;
    private final List<Button> boxes = new ArrayList<>();

    CommandDialog(@NotNull String title, @NotNull String label, @NotNull String text, boolean multiLine, @Nullable ProgressMonitor parent, @NotNull String... options) {
        super(SWT.DIALOG_TRIM | SWT.RESIZE, parent);
        this.label = label;
        this.text = text;
        this.multiLine = multiLine;
        this.options = options;
        checked = new boolean[options.length];
        setTitle(title);
    }

    @NotNull
    @Override
    protected Control createContent(@NotNull Composite parent) {
        Composite panel = new Composite(parent, SWT.NONE);
        panel.setLayout(new GridLayout(1, false));
        new Label(panel, SWT.NONE).setText(label);
        field = new Text(panel, multiLine ? SWT.MULTI | SWT.BORDER | SWT.WRAP | SWT.V_SCROLL : SWT.SINGLE | SWT.BORDER);
        GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
        data.widthHint = 400;
        data.heightHint = multiLine ? 100 : SWT.DEFAULT;
        field.setLayoutData(data);
        field.setText(text);
        controls.add(field);
        for (String option : options) {
            Button box = new Button(panel, SWT.CHECK);
            box.setText(option);
            boxes.add(box);
        }
        return panel;
    }

    @Override
    protected void saveSelection() {
        text = field.getText();
        for (int i = 0; i < checked.length; i++) {
            checked[i] = boxes.get(i).getSelection();
        }
    }

    @NotNull
    String getText() {
        return text;
    }

    boolean isChecked(int option) {
        return checked[option];
    }
}
