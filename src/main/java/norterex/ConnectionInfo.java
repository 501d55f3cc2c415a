package norterex;

import org.jetbrains.annotations.NotNull;

public final class ConnectionInfo implements ConnectionDescriptor {
	
	private final String host, path, kind;
	
	public ConnectionInfo(String host, String path, String kind) {
		super();
		this.host = host;
		this.path = path;
		this.kind = kind;
	}

	@NotNull
	@Override
	public AttributeType getKind() {
		AttributeType result = AttributeType.of(kind);
		if (result == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return result;
	}

	@NotNull
	@Override
	public String getHost() {
		String result = host;
		if (result == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return result;
	}

	public String getPath() {
		return host;
	}

	public String getQuery() {
		return path;
	}
}
