package norterex;

class AuthenticationStep extends Task {
	
	final StoredPassword session;
	final SessionListener listener;
	final Runnable callback;
	final CredentialsPanel owner;

	AuthenticationStep(CredentialsPanel owner, StoredPassword password, SessionListener listener, Runnable callback) {
		this.owner = owner;
		this.session = password;
		this.listener = listener;
		this.callback = callback;
	}

	@Override
	public void execute() {
		session.setPassword(owner.passwordField.getText());
		session.authenticate(listener, new AuthenticationCallback(this));
	}

}
