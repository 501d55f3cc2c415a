/*
 * Dialog that asks for a new branch name and offers the existing branch names as choices. Each
 * change event from the name field is checked and written into the BranchTarget. In initialize,
 * the entered text becomes the BookmarkName that getBranch returns. buildControl has to run before
 * onEvent, initialize or getEnteredName, because it is what creates nameField.
 */
package norterex;

import java.util.List;

import com.miratra.shared.gui.GuiUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class AddBranchDialog extends AbstractDialog implements DialogListener {

	public AddBranchDialog(@NotNull BranchTarget target, List branches, @NotNull ProgressMonitor shell) {
		super(SWT.BORDER | SWT.TITLE | SWT.CLOSE | SWT.RESIZE | SWT.SHEET,
			AddBranchTexts.getTitle(),
			AddBranchTexts.getDescription(),
			Images.getBranchIcon(),
			shell);
		this.target = target;
		branchNames = branches;

		setLayout(DialogLayouts.defaults());
		// The dialog listens to its own events, so onEvent receives the name field's changes.
		getEvents().addListener(this);
	}

	@Override
	public void onEvent(final @NotNull ChangeEvent event) throws ValidationException {
		// Only the name field is expected to raise change events; any other source fails the
		// assertion.
		Assert.isTrue(event.getSource() == nameField);

		applyName(nameField.getText());
	}

	@NotNull
	@Override
	protected Control buildControl(@NotNull Composite parent) {
		final Composite panel = GuiUtils.createComposite(parent);

		final FormField nameField = createNameField(AddBranchTexts.getLabel(), panel);
		getForm().register(nameField, this);

		nameField.attach(dialogContext);

		final FormBuilder builder = FormBuilder.forComposite(panel);

		builder.useDefaults();
		builder.fillWidth();
		builder.fillHeight();

		builder.pack();

		builder.place(nameField, 0, 0);

		return panel;
	}

	@Override protected void initialize() {
		// A null name fails the assertion; an empty string still passes and becomes a
		// BookmarkName.
		final String name = Assert.notNull(getEnteredName());
		branch = new BookmarkName(name);

		// The branch is set before the base initialization, so getBranch already returns it while
		// that runs.
		super.initialize();
	}

	public BookmarkName getBranch() { return branch; }

	/**
	 * Assigned in createNameField, so it stays null until buildControl has run.
	 */
	public BranchNameField nameField;

	private BookmarkName branch;
	private final List branchNames;
	private final BranchTarget target;

	private FormField createNameField(String labelName, Composite parent) {
		nameField = new BranchNameField(labelName, parent);
		nameField.setItems(branchNames, false);
		return nameField;
	}

	private String getEnteredName() {
		return nameField.getText();
	}

	private void applyName(String name) throws ValidationException {
        // A null name is rejected with the prompt text as the validation message, and the target
        // is left unchanged.
        if (name == null) {
            throw new ValidationException(AddBranchTexts.getPrompt());
        }

        // The target gets the name both as plain text and as a BookmarkName.
        target.setName(name);
        target.setBranch(new BookmarkName(name));
    }

}
