package norterex;

/**
 * Visits the commits found by a search and checks for cancel requests.
 */
public interface SearchVisitor {

	/**
	 * Called once per found commit. SearchCallback counts every call and returns the owner's
	 * accept result.
	 */
	boolean accept(GraphNode commit);

	/**
	 * Throws new {@link RefreshException} if cancel is requested.
	 *
	 * @throws RefreshException
	 *             a {@link RefreshException} if cancel is requested
	 */
	void checkCancelled() throws RefreshException;

}
