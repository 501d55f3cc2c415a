package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Asks to close a stored pull request, with a comment to leave on it.
 */
final class PullRequestDialog extends AbstractDialog {

    @Nullable
    private Text messageText;
    @Nullable
    private String message;

    PullRequestDialog(@NotNull ProgressMonitor monitor) {
        super(SWT.DIALOG_TRIM | SWT.RESIZE, "Close Pull Request", "Close the pull request. The comment, if any, is stored with it.", monitor);
        setTitle("Close Pull Request");
        setOkText("Close");
    }

    @Override
    protected Control createContent(@NotNull Composite parent) {
        Composite panel = new Composite(parent, SWT.NONE);
        panel.setLayout(new GridLayout(1, false));
        new Label(panel, SWT.NONE).setText("Comment:");
        Text text = new Text(panel, SWT.MULTI | SWT.BORDER | SWT.WRAP | SWT.V_SCROLL);
        GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
        data.heightHint = 80;
        text.setLayoutData(data);
        messageText = text;
        controls.add(text);
        return panel;
    }

    @Override
    protected void onOk() {
        String text = Assert.notNull(messageText).getText().trim();
        message = text.isEmpty() ? null : text;
    }

    /** The comment entered; null if none. */
    @Nullable
    String getMessage() {
        return message;
    }
}
