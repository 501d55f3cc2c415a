package norterex;

/**
 * The user cancelled a download (the thread running it was interrupted).
 */
public class ProgressCancelledException extends Exception {
	public ProgressCancelledException() {
		super("Cancelled.");
	}
}
