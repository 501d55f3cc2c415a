/*
 * Factory that returns a new DomainCredentials over the stored ReadOptions on each create call.
 */
package norterex;

class CredentialsFactory implements Factory {
	
	final ReadOptions store;
	final HostingProvider owner;

	CredentialsFactory(HostingProvider owner, ReadOptions store) {
		this.owner = owner;
		this.store = store;
	}

	@Override
	public DomainCredentials create() {
		return new DomainCredentials(store);
	}

}
