package norterex;

/**
 * A listener to the upgrade-checking process.
 */
public interface UpdateCallback extends UpdateListener {

	/**
	 * Called when final version was found.
	 */
	void onVersionFound(int updatedState, String version, String url, String note, UpdateNotificationListener listener);

	/**
	 * Called when major version was found.
	 */
	void onMajorFound(String updatedState, String version, String url, String note, String location, UpdateNotificationListener listener);

	/**
	 * Called when information on versions was found.
	 */
	void onInfoFound(String updatedState, String date, String message, String location, UpdateNotificationListener listener);

	/**
	 * Called when an update was available.
	 */
	void onUpdateAvailable(Survey survey, UpdateNotificationListener listener);
}
