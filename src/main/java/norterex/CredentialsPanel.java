/*
 * SWT editor for domain, user name and password credentials. createControl must run first because
 * it builds the fields. The domain field exists only when the owner supplies a domain suffix, so
 * every method checks domainField for null. commit validates domain, user name and password in
 * that order, turning the first failure into a SaveException for that field, then storeTo copies
 * domain and user name into the credentials. storeTo does not write the password; checkConnection
 * hands it to an AuthenticationStep, which sets it on the StoredPassword and authenticates with
 * the client.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Link;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.core.gui.GuiResources;
import com.miratra.core.gui.GuiUtils;
import com.miratra.core.gui.WrappingLabel;

public final class CredentialsPanel implements DialogListener, CredentialsEditor<DomainCredentials> {
	
	private final boolean readOnly;
	/**
	 * Supplies the error messages, titles, domain suffix, header text and account URL the panel
	 * shows.
	 */
	final PanelOwner owner;
	/** The hosting's client the entered password is checked with. */
	final ApiClient client;
	private TextField domainField;
	private TextField userNameField;
	/**
	 * Package-visible so that AuthenticationStep can read the typed password.
	 */
	PasswordField passwordField;

	public CredentialsPanel(boolean readOnly, @NotNull PanelOwner owner, @NotNull ApiClient client) {
		this.readOnly = readOnly;
		this.owner = owner;
		this.client = client;
	}

	@Override
	public void validate(@NotNull Validatable field) throws ValidationException {
		// Fields are matched by reference, so a field that is not one of this panel's passes
		// without error.
		if (domainField != null && field == domainField) {
			// Only a null text is rejected.
			if (domainField.getText() == null) {
				throw new ValidationException(owner.getDomainError());
			}
		} else if (field == userNameField) {
			if (userNameField.getText() == null) {
				throw new ValidationException(owner.getUserNameError());
			}
		} else if (field == passwordField) {
			// An optional password field may stay empty.
			if (!passwordField.isOptional() && passwordField.getText() == null) {
				throw new ValidationException(owner.getPasswordError());
			}
		}
	}

	/**
	 * Loads credentials into this panel.
	 *
	 * @param credentials
	 *            credentials
	 */
	@Override
	public void populate(@NotNull DomainCredentials credentials) {
		if (domainField != null) {
			domainField.setText(credentials.getDomain());
		}
		userNameField.setText(credentials.getUserName());
		// An existing stored password is shown as a placeholder instead of its text; without one
		// the field is cleared.
		if (credentials.hasCredential()) {
			passwordField.showPlaceholder();
		} else {
			passwordField.setText(null);
		}
	}

	/**
	 * Creates controls for this panel.
	 *
	 * @param context
	 *            context
	 * @param parent
	 *            parent
	 * @return created control
	 */
	@NotNull
	@Override
	public Control createControl(@NotNull ControlContext context, @NotNull Composite parent) {
		Composite panel = GuiUtils.createComposite(parent);

		Composite domainPanel = createDomainRow(context, panel);

		userNameField = TextField.create("User Name", panel);
		passwordField = new PasswordField("Password", panel);

		Link createAccountLabel;
		// Read-only panels get no account link.
		if (readOnly) {
			createAccountLabel = null;
		} else {
			// The href is never used, because CreateAccountListener opens the owner's URL whatever
			// the link target is.
			createAccountLabel = GuiUtils.createLink("<a href=\"dummy\">Create Account</a>", new CreateAccountListener(this), panel);
		}

		GridBuilder builder = GridBuilder.create(panel);
		builder.addHeader(0, context);
		builder.beginGroup();
		builder.addGap();
		builder.beginSection();

		builder.endSection();
		// The domain row is laid out only when createDomainRow built one.
		if (domainPanel != null) {
			builder.place(domainPanel, builder.cell(), 0, 1, 5);
			builder.newLine();
		}
		builder.place(userNameField, builder.cell(), 0, 1, 3);
		builder.newLine();
		builder.place(passwordField, builder.cell(), 0, 1, 3);
		builder.newLine();
		builder.place(WrappingLabel.create(owner.getHeader(), GuiResources.getInstance().getLabelStyle(), 400, panel),
				builder.cell(), 2, 1, 3);
		if (createAccountLabel != null) {
			builder.separator();
			builder.place(createAccountLabel, builder.cell(), 2);
		}

		Composite result = panel;
		if (result == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return result;
	}

	@Override
	public void setEnabledState(@NotNull EnabledState state) {
		if (domainField != null) {
			domainField.setEnabledState(state);
		}
		userNameField.setEnabledState(state);
		passwordField.setEnabledState(state);
	}

	/**
	 * Checks field values and saves them to the given credentials.
	 */
	@Override
	public void commit(@NotNull DomainCredentials credentials) throws SaveException {
		if (domainField != null) {
			try {
				validate(domainField);
			} catch (ValidationException e) {
				throw new SaveException(domainField, e.getMessage(), owner.getFieldTitle());
			}
		}

		// after domain validation
		try {
			validate(userNameField);
		} catch (ValidationException e) {
			throw new SaveException(userNameField, e.getMessage(), owner.getFieldTitle());
		}

		// after domain+userName
		try {
			validate(passwordField);
		} catch (ValidationException e) {
			throw new SaveException(passwordField, e.getMessage(), owner.getPasswordTitle());
		}

		// Reached only when all three fields passed validation.
		storeTo(credentials);
	}

	/**
	 * Stores parameters into credentials.
	 *
	 * @param credentials
	 *            credentials
	 */
	@Override
	public void storeTo(@NotNull DomainCredentials credentials) {
		// Without a domain field the domain becomes an empty string instead of null, and
		// isComplete in DomainCredentials counts that as set.
		credentials.setDomain(domainField != null ? domainField.getText() : "");
		credentials.setUserName(userNameField.getText());
	}

	@Override
	public void checkConnection(DomainCredentials credentials, SessionListener listener,
			Runnable callback) {
		// An optional password skips authentication and runs the callback at once.
		if (passwordField.isOptional()) {
			callback.run();
			return;
		}
		StoredPassword password = credentials.getCredential();
		// The step runs as the task that start receives, and the callback reaches the caller
		// through AuthenticationCallback instead of running here.
		password.start(listener, new AuthenticationStep(this, credentials, password, listener, callback));
	}

	@Override
	public void bindTo(@NotNull Binder binder) {
		if (domainField != null) {
			binder.bind(domainField, this);
		}
		binder.bind(userNameField, this);
		binder.bind(passwordField, this);
	}

	@Nullable
	private Composite createDomainRow(ControlContext context, Composite parent) {
		// A null suffix means no domain row and leaves domainField null for the panel's lifetime.
		final String domainName = owner.getDomainSuffix();
		if (domainName == null) {
			return null;
		}
		Composite result = GuiUtils.createComposite(parent);

		domainField = TextField.create("Domain", result);

		GridBuilder builder = GridBuilder.create(result);
		builder.addHeader(0, context);
		builder.beginGroup();
		builder.endSection();
		builder.addGap();
		builder.cell();
		builder.place(domainField, 0, 0);
		// Shows the suffix after the field with a leading dot, e.g. suffix "example.com" is shown
		// as ".example.com".
		builder.place(GuiUtils.createLabel("." + domainName, result), 0, 3, false, true, false, false);

		return result;
	}
}
