package norterex;

/**
 * The action to perform when an update has been found.
 */
public final class UpdateCheckAction extends OperationKind {

	/**
	 * The constructor is private, so these are the only instances and can be compared by identity.
	 */
	public static final UpdateCheckAction DOWNLOAD = new UpdateCheckAction("download");
	public static final UpdateCheckAction REPORT = new UpdateCheckAction("report");
	public static final UpdateCheckAction NONE = new UpdateCheckAction("none");

	private UpdateCheckAction(String name) {
		super(name);
	}
}
