package norterex;

/**
 * The operating systems the update server tells apart (the {@code os} attribute of a product).
 */
public enum OsType {
	WINDOWS("win"), MAC("mac"), UNIX("unix");

	public static final OsType CURRENT = Platform.isWindows() ? WINDOWS : Platform.isMacOS() ? MAC : UNIX;

	private final String id;

	OsType(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
