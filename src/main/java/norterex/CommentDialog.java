package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A dialog in which a comment is written for one of the GitHub repositories a local repository reaches (chosen in a
 * list when there are several, the first one to begin with). The subclass builds the text field, checks the input
 * ({@link #validate(ValidationContext)}: OK is off while it fails), puts its text in when the dialog opens
 * ({@link #restoreText()}) and takes it over on OK ({@link #captureText()}). {@link #validate(AbstractAction)} opens the
 * dialog and runs the action once it was confirmed.
 */
public abstract class CommentDialog extends AbstractDialog {

    @NotNull
    private final List<CommentModel> repositories;
    @Nullable
    private CommentModel model;
    @Nullable
    private Combo repositoryList;

    /** @param repositories the GitHub repositories ({@link CommentModel}s) the comment can go to */
    protected CommentDialog(@NotNull List repositories, int style, @Nullable String heading, @Nullable String description,
                            @Nullable Image icon, @NotNull ProgressMonitor parent) {
        super(style, heading, description, icon, parent);
        this.repositories = new ArrayList<>(repositories);
        model = this.repositories.isEmpty() ? null : this.repositories.get(0);
    }

    /** Creates the fields of the comment in the panel. */
    protected abstract void buildControls(@NotNull Composite parent);

    /** Tells why the input is not accepted (by throwing, or in the context). */
    public abstract void validate(@NotNull ValidationContext context) throws ValidationException;

    /** Takes over the entered text: OK closes the dialog. */
    protected abstract void captureText();

    /** The chosen repository changed. */
    protected abstract void onUpdate(@NotNull CommentModel model);

    /** Puts the text in when the dialog opens; here: the chosen repository into the list. */
    protected void restoreText() {
        if (repositoryList != null && model != null) {
            repositoryList.select(repositories.indexOf(model));
        }
    }

    /** Fills the dialog for the repository the comment goes to. */
    protected void populate(@NotNull CommentModel model) {
        this.model = model;
    }

    /** The repository the comment goes to. */
    @NotNull
    public CommentModel getModel() {
        return Assert.notNull(model);
    }

    /** Opens the dialog; once it is confirmed, runs the action. */
    public void validate(@NotNull AbstractAction action) {
        open(action);
    }

    public void setCallback(@NotNull AbstractAction action) {
        open(action);
    }

    /** The checks of the dialog's fields: a field registered there is checked whenever it changes. */
    @NotNull
    protected Validators getContext() {
        return getValidators();
    }

    @Nullable
    @Override
    protected Control createContent(@NotNull Composite parent) {
        Composite panel = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout(2, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        panel.setLayout(layout);
        if (repositories.size() > 1) {
            new Label(panel, SWT.NONE).setText("Repository:");
            Combo list = new Combo(panel, SWT.READ_ONLY | SWT.DROP_DOWN);
            for (CommentModel repository : repositories) {
                list.add(repository.getKey());
            }
            list.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
            list.addListener(SWT.Selection, event -> choose(repositories.get(list.getSelectionIndex())));
            repositoryList = list;
        }
        Composite fields = new Composite(panel, SWT.NONE);
        fields.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
        buildControls(fields);
        return panel;
    }

    @Override
    protected void onOpen() {
        restoreText();
        if (model != null) {
            choose(model);
        }
    }

    @Override
    protected boolean validate() {
        ValidationContext context = new ValidationContext();
        if (model == null) {
            context.error("No remote of the repository is on GitHub.");
        } else {
            try {
                validate(context);
            } catch (ValidationException e) {
                context.error(e.getMessage() != null ? e.getMessage() : "");
            }
        }
        setErrorMessage(context.getError());
        return super.validate();
    }

    @Override
    protected void onOk() {
        captureText();
    }

    private void choose(@NotNull CommentModel repository) {
        populate(repository);
        onUpdate(repository);
        validate();
    }
}
