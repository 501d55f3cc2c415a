/*
 * Holds a domain, a user name, a stored password and a display label. The domain, user name and
 * password are saved and loaded under the keys domain, userName and password, after the base
 * class's own values.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * User name and password plus domain.
 */
public final class DomainCredentials extends AbstractCredentials {
	
	private String domain, userName;
	private StoredPassword password;
	private String label;
	
	public DomainCredentials(@NotNull StoreContext context) {
		super(context);
	}

	@NotNull
	@Override
	public String getLabel() {
		String result = label;
		// setLabel must have been called first, or this throws IllegalStateException.
		if (result == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return result;
	}

	@Override
	public boolean isComplete() {
		// Complete only when domain and user name are non-null and the stored password is valid;
		// an empty-string domain counts as set.
		return domain != null && userName != null && StoredPassword.isValid(password);
	}

	@NotNull
	@Override
	public StoredPassword getCredential() {
		// The resolved value replaces the field, so later hasCredential and save calls see it.
		password = resolve(password);
		StoredPassword result = password;
		if (result == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return result;
	}

	/**
	 * @return domain
	 */
	public String getDomain() {
		return domain;
	}

	/**
	 * Sets domain.
	 *
	 * @param domain
	 *            domain
	 */
	public void setDomain(String domain) {
		this.domain = domain;
	}

	/**
	 * @return userName
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * Sets user name.
	 *
	 * @param userName
	 *            user name
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * @return whether has password
	 */
	public boolean hasCredential() {
		return password != null;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	@Override
	public void save(@NotNull StoreWriter writer) {
		super.save(writer);
		writer.put("domain", domain);
		writer.put("userName", userName);
		saveValue(writer, "password", password);
	}

	@Override
	public void load(@NotNull StoreReader reader) throws StorageException {
		super.load(reader);
		domain = reader.get("domain", domain);
		// A missing userName becomes null, while a missing domain keeps the current value.
		userName = reader.get("userName", null);
		// Counterpart of saveValue in save, read under the same key.
		password = loadValue(reader, "password");
	}
}
