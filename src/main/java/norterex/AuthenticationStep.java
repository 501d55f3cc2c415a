package norterex;

class AuthenticationStep extends Task {
	
	final Session session;
	final SessionListener listener;
	final Runnable callback;
	final CredentialsPanel owner;

	AuthenticationStep(CredentialsPanel owner, Session password, SessionListener listener, Runnable callback) {
		this.owner = owner;
		this.session = password;
		this.listener = listener;
		this.callback = callback;
	}

	@Override
	public void execute() {
		session.setPassword(owner.passwordField.getPassword());
		session.authenticate(listener, new AuthenticationCallback(this));
	}

}
