/*
 * Dialog for typing a GitHub comment in a Markdown editor, created through one factory for adding
 * and one for editing. The superclass drives the lifecycle: buildControls places the editor,
 * populate configures it from the comment model, and captureText and restoreText move the text
 * between the editor and the commentText field. Callers read the result with getCommentText, which
 * only works once text has been captured or set.
 */
package norterex;

import java.util.List;

import com.miratra.q.gui.DialogSizeStore;
import com.miratra.sc.markdown.MarkdownEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class GitHubCommentDialog extends CommentDialog implements DialogListener {
    private final MarkdownEditor textEditor = new MarkdownEditor();
    private String commentText;

    /**
     * The add and edit factories differ only in window title, header title and OK button label;
     * both use the same prompt message.
     */
    public static GitHubCommentDialog newAddComment(@NotNull List branchNames, @NotNull DialogSizeStore resources, @NotNull ProgressMonitor monitor) {
        if (branchNames == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (resources == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (monitor == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else {
            return new GitHubCommentDialog(branchNames, "Add Comment", "Add GitHub comment", "Enter the text of the comment.", "Add Comment", resources, monitor);
        }
    }

    public static GitHubCommentDialog newEditComment(@NotNull List branchNames, @NotNull DialogSizeStore resources, @NotNull ProgressMonitor monitor) {
        if (branchNames == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (resources == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (monitor == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else {
            return new GitHubCommentDialog(branchNames, "Edit Comment", "Edit GitHub comment", "Enter the text of the comment.", "Edit Comment", resources, monitor);
        }
    }

    /**
     * title is applied with setTitle after construction. title2 and message go to the superclass
     * constructor, together with a default icon and a bordered, closable, resizable sheet-style
     * window.
     */
    private GitHubCommentDialog(@NotNull List fetchResults,
                                String title,
                                String title2,
                                String message,
                                String okButtonText,
                                @NotNull DialogSizeStore resources,
                                @NotNull ProgressMonitor monitor) {
        super(fetchResults, SWT.BORDER | SWT.TITLE | SWT.CLOSE | SWT.RESIZE | SWT.SHEET, title2, message, DialogIcons.defaultIcon(), monitor);
        if (fetchResults == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (resources == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
        }
        if (monitor == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "6"));
        }
        // Restores the dialog size stored under the key 'gitHub.comment'; 560 and 500 are passed
        // to the size store alongside the key.
        this.setDialogSettings(resources.getSize("gitHub.comment", 560, 500));
        this.setTitle(title);
        this.getOkButton().setLabel(okButtonText);
    }

    @Override
    protected void buildControls(Composite buttonPanel) {
        // The editor fills the whole panel: spacing and margins are turned off and the control
        // sits in cell 0,0. Attaching happens after the control is created and placed, and passes
        // this dialog as the DialogListener.
        Control control = this.textEditor.createControl(buttonPanel, "Text");
        GridHelper layout = GridHelper.forComposite(buttonPanel);
        layout.spacingOff();
        layout.marginsOff();
        layout.attach(control, 0, 0);
        this.textEditor.attach(this.getContext(), this);
    }

    @Override
    protected void populate(@NotNull CommentModel pr) {
        if (pr == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            super.populate(pr);
            // The superclass populates its own parts first, then the editor is configured from the
            // same comment model.
            this.textEditor.configure(pr);
        }
    }

    @Override
    public void validate(@NotNull ValidationContext context) throws ValidationException {
        if (context == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (this.textEditor.getText() == null) {
            throw new ValidationException();
        }
    }

    @Override
    protected void captureText() {
        // Copies the current editor text into commentText, which getCommentText later returns.
        this.commentText = this.textEditor.getText();
    }

    @Override
    protected void restoreText() {
        // The superclass restores its own state first. The saved text is then pushed back into the
        // editor and the editor is refreshed.
        super.restoreText();
        this.textEditor.setText(this.commentText);
        this.textEditor.refresh();
    }

    /**
     * Model updates are ignored by this dialog.
     */
    @Override
    protected void onUpdate(CommentModel model) {
    }

    /**
     * Throws IllegalStateException if called before captureText or setCommentText has stored a
     * non-null text.
     */
    @NotNull
    public String getCommentText() {
        String commentText = this.commentText;
        if (commentText == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return commentText;
        }
    }

    /**
     * Presets the text that restoreText places into the editor. A null here makes getCommentText
     * throw until text is captured.
     */
    public void setCommentText(String commentText) {
        this.commentText = commentText;
    }
}
