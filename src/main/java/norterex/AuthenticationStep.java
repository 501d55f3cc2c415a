/*
 * Task that copies the text typed in the panel's password field into the stored password, then
 * authenticates with the panel's client. It passes an AuthenticationCallback that later runs this
 * step's callback.
 */
package norterex;

class AuthenticationStep extends Task {
	
	final StoredPassword session;
	final SessionListener listener;
	final Runnable callback;
	final CredentialsPanel owner;
	final DomainCredentials credentials;

	AuthenticationStep(CredentialsPanel owner, DomainCredentials credentials, StoredPassword password, SessionListener listener, Runnable callback) {
		this.owner = owner;
		this.credentials = credentials;
		this.session = password;
		this.listener = listener;
		this.callback = callback;
	}

	@Override
	public void execute() {
		// The password is set before authenticate so that the check uses the text currently in the
		// field.
		session.setPassword(owner.passwordField.getText());
		session.authenticate(owner.client, credentials, listener, new AuthenticationCallback(this));
	}

}
