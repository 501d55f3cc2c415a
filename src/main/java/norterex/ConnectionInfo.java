/*
 * Immutable descriptor of a connection built from a name, owner and url. getUrl converts the
 * stored url through AttributeType.of, and getHost and getPath both return the name. The getters
 * marked @NotNull throw IllegalStateException when the value would be null.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class ConnectionInfo implements ConnectionDescriptor {
	
	private final String name, owner, url;
	
	public ConnectionInfo(String name, String owner, String url) {
		super();
		this.name = name;
		this.owner = owner;
		this.url = url;
	}

	@NotNull
	@Override
	public AttributeType getUrl() {
		AttributeType result = AttributeType.of(url);
		if (result == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return result;
	}

	@NotNull
	@Override
	public String getHost() {
		String result = name;
		if (result == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return result;
	}

	public String getPath() {
		return name;
	}

	public String getOwner() {
		return owner;
	}
}
