package norterex;

class CredentialsFactory implements Factory {
	
	final CredentialStore store;
	final CredentialsHost owner;

	CredentialsFactory(CredentialsHost owner, CredentialStore store) {
		this.owner = owner;
		this.store = store;
	}

	@Override
	public Credentials create() {
		return new DomainCredentials(store);
	}

}
